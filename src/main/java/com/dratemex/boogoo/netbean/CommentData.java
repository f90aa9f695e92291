/*
 * Carries one comment read from JSON: the constructor sets every field to an empty string and
 * parse copies each field from the key of the same name through JsonUtils.getString.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

//评论
public class CommentData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String userPkid;     //userPkid: "写评论的人 ID",
	public String content;    //content: "评论内容",
	public String pkid; 		    //pkid: "评论ID",
	public String commentDate; //commentDate: "2016-05-01 03:41:45",
	public String nickName;   //nickName: "昵称",
	public String headPortrait;//用户头像

	public CommentData()
	{
		userPkid = "";
		content = "";
		pkid = "";
		commentDate = "";
		nickName = "";
		headPortrait = "";
	}
	
	/**
	 * Overwrites all six fields on each call, so one instance can be reused for another comment
	 * object.
	 */
	public void parse(JSONObject json)
	{
		userPkid = JsonUtils.getString(json, "userPkid");
		content = JsonUtils.getString(json, "content");
		pkid = JsonUtils.getString(json, "pkid");
		commentDate = JsonUtils.getString(json, "commentDate");
		nickName = JsonUtils.getString(json, "nickName");
		headPortrait = JsonUtils.getString(json, "headPortrait");
	}
}
