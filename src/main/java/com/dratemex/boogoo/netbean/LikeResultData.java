/*
 * Result of sending a like, holding canSendLike and beFriend as strings that parse reads from keys
 * of the same names; both start empty.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

//点赞结果
public class LikeResultData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	 public String canSendLike = "";
	 public String beFriend = ""; //是否成为好友
	 
	 public void parse(JSONObject json)
	 {
		 canSendLike = JsonUtils.getString(json, "canSendLike");
		 beFriend = JsonUtils.getString(json, "beFriend");
	 }
	
	
}
