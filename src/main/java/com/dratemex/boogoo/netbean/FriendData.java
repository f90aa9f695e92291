/*
 * A friend record parsed from JSON that also derives letter, an index character taken from the
 * nickname's first character through pinyin4j. parse fills the profile strings and then calls
 * getPinYinHeadChar, so letter is only set once parse has run.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

//朋友
public class FriendData  implements Serializable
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
		
		// Must run after nickName is assigned, since letter is derived from it.
		getPinYinHeadChar(nickName);
	}
	
	/**
	 * Sets letter to '#' first. When the first character is a Chinese character, pinyin4j returns
	 * its readings and letter becomes the first letter of the first reading, so a reading zhang1
	 * gives z. Characters without a pinyin reading, such as Latin letters, make the helper return
	 * null, so the nickname Tom keeps '#'.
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
