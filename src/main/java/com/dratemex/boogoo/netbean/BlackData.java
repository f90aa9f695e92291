/*
 * Serializable bean of one user's profile strings, filled by parse with each field read from the
 * JSON key of the same name.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BlackData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pkid = "";
	public String userPkid = "";
	public String userName = "";
	public String nickName = "";
	public String realName = "";
	public String birthday = "";
	public String address = "";
	public String headPortrait = "";//头像
	public String constellation = "";
	public String signature = "";
	public String gender = "";
	
	/**
	 * Assigns all eleven fields; there is no nested data or list and nothing is validated, so
	 * gender and birthday arrive exactly as the JSON gives them.
	 */
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		userPkid = JsonUtils.getString(jo, "userPkid");
		userName = JsonUtils.getString(jo, "userName");
		nickName = JsonUtils.getString(jo, "nickName");
		realName = JsonUtils.getString(jo, "realName");
		birthday = JsonUtils.getString(jo, "birthday");
		address = JsonUtils.getString(jo, "address");
		headPortrait = JsonUtils.getString(jo, "headPortrait");
		constellation = JsonUtils.getString(jo, "constellation");
		signature = JsonUtils.getString(jo, "signature");
		gender = JsonUtils.getString(jo, "gender");
	}
}
