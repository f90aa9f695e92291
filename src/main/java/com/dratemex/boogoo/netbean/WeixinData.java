/*
 * Copies six string keys (appid, sign, partnerid, prepayid, noncestr and timestamp) from a JSON
 * object into fields of the same names, without checking or converting them.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class WeixinData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String appid = "";
	public String sign = "";
	public String partnerid = "";
	public String prepayid = "";
	public String noncestr = "";
	public String timestamp = "";
	
	/**
	 * Keys are read with exactly the lowercase names of the fields, and each call overwrites all
	 * six fields.
	 */
	public void parse(JSONObject jo) {
		appid = JsonUtils.getString(jo, "appid");
		sign = JsonUtils.getString(jo, "sign");
		partnerid = JsonUtils.getString(jo, "partnerid");
		prepayid = JsonUtils.getString(jo, "prepayid");
		noncestr = JsonUtils.getString(jo, "noncestr");
		timestamp = JsonUtils.getString(jo, "timestamp");
	}

}
