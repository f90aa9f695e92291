/*
 * Holds a payment result by copying pkid, code, amount and expireTime from a JSON object as
 * strings. parse does not read ecouponCount, so that field keeps its initial "" unless assigned
 * directly.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PayResult implements Serializable{

	private static final long serialVersionUID = 1L;
	public String pkid = "";
	public String code = "";
	public String amount = "";
	public String expireTime = "";
	public String ecouponCount = "";

	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		code = JsonUtils.getString(jo, "code");
		amount = JsonUtils.getString(jo, "amount");
		expireTime = JsonUtils.getString(jo, "expireTime");
	}
}
