/*
 * Profile of a user met through an activity, parsed from one flat JSON object. It mirrors
 * LeaderData's fields without leaderDesc and has no constructor. Every field starts as an empty
 * string from its initializer, and parse overwrites each one from the key of the same name.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

//遇到
public class MeetData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	 /**
	  * name and img are read from their own keys, separate from nickName and headPortrait.
	  */
	 public String name = "";
	 public String img = "";
	 public String pkid = "";
	 public String userName = "";
	 public String nickName = "";
	 public String realName = "";
	 public String birthday = "";
	 public String idCard = "";
	 public String email = "";
	 public String mobile = "";
	 public String address = "";
	 public String headPortrait = "";
	 public String constellation = "";
	 public String signature = "";
	 public String gender = "";
	 public String canSendLike = ""; //是否可以发送点赞 0 不可点赞  1 可点赞
	 public String canAttention = ""; //	是否可以关注 0 不可关注  1可以关注
	 public String job = "";
	 public String company = "";
	 public String country = "";
	 public String trace =""; //足迹
	 public String music = "";
	 
	 public String movie ="";
	 public String sport = "";
	 public String book = "";
	 public String place ="" ;
	 public String food = "" ;
	 public String isMyFriend = ""; //1是好友，0不是好友
	 
	 public String activityPkid = ""; // 活动ID
	 
	 /**
	  * Assigns every field on each call, so reusing an instance for another user replaces all of
	  * its values. The permission flags stay strings such as 0 or 1, with the meanings described
	  * on their fields.
	  */
	 public void parse(JSONObject json)
	 {
		 name = JsonUtils.getString(json, "name");
		 img = JsonUtils.getString(json, "img");
		 pkid = JsonUtils.getString(json, "pkid");
		 userName = JsonUtils.getString(json, "userName");
		 nickName = JsonUtils.getString(json, "nickName");
		 realName = JsonUtils.getString(json, "realName");
		 birthday = JsonUtils.getString(json, "birthday");
		 idCard = JsonUtils.getString(json, "idCard");
		 email = JsonUtils.getString(json, "email");
		 mobile = JsonUtils.getString(json, "mobile");
		 address = JsonUtils.getString(json, "address");
		 headPortrait = JsonUtils.getString(json, "headPortrait");
		 constellation = JsonUtils.getString(json, "constellation");
		 signature = JsonUtils.getString(json, "signature");
		 gender = JsonUtils.getString(json, "gender");
		 
		 job = JsonUtils.getString(json, "job");
		 company = JsonUtils.getString(json, "company");
		 country = JsonUtils.getString(json, "country");
		 trace = JsonUtils.getString(json, "trace");
		 music = JsonUtils.getString(json, "music");
		 
		 movie = JsonUtils.getString(json, "movie");
		 sport = JsonUtils.getString(json, "sport");
		 book = JsonUtils.getString(json, "book");
		 place = JsonUtils.getString(json, "place");
		 food = JsonUtils.getString(json, "food");
		 isMyFriend = JsonUtils.getString(json, "isMyFriend");
		 canSendLike = JsonUtils.getString(json, "canSendLike");
		 canAttention = JsonUtils.getString(json, "canAttention");
		 
		 job = JsonUtils.getString(json, "job");
		 // activityPkid is read from the same flat object as the profile fields, not from a nested
		 // activity object.
		 activityPkid = JsonUtils.getString(json, "activityPkid");
	 }
	
	
}
