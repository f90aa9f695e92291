/*
 * A locked friend record with the same fields and parsing as FriendData: parse copies the profile
 * strings from same-named keys and then derives letter from the first character of nickName
 * through pinyin4j.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

//锁住朋友
public class LockData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String pkid = "";
	public String userPkid = "";
	public String userName = "";
	public String nickName = "";
	public String realName = "";
	public String birthday = "";
	public String address = "";
	public String headPortrait = "";
	public String constellation = "";
	public String signature = "";
	public String gender = "";
	/**
	 * job, letter and activityPkid have no initializer and stay null until parse runs.
	 */
	public String job;
	
	public String letter;
	public String activityPkid;// 活动ID
	
	public void parse(JSONObject json)
	{
		pkid = JsonUtils.getString(json, "pkid");
		userPkid = JsonUtils.getString(json, "userPkid");
		userName = JsonUtils.getString(json, "userName");
		nickName = JsonUtils.getString(json, "nickName");
		realName = JsonUtils.getString(json, "realName");
		birthday = JsonUtils.getString(json, "birthday");
		address = JsonUtils.getString(json, "address");
		headPortrait = JsonUtils.getString(json, "headPortrait");
		constellation = JsonUtils.getString(json, "constellation");
		signature = JsonUtils.getString(json, "signature");
		gender = JsonUtils.getString(json, "gender");
		job = JsonUtils.getString(json, "job");
		activityPkid = JsonUtils.getString(json, "activityPkid");
		
		getPinYinHeadChar(nickName);
	}
	
	/**
	 * letter defaults to '#'. It becomes the first letter of the first reading only when pinyin4j
	 * returns readings for the first nickname character, which it does for Chinese characters. An
	 * empty nickname, or one starting with a Latin letter or a digit, keeps '#'.
	 */
	public void getPinYinHeadChar(String str) {
		letter = "#";
		if(str.length() > 0){
			char word = str.charAt(0);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if(pinyinArray != null){
				letter = "" + pinyinArray[0].charAt(0);
			}
		}
	}
}
