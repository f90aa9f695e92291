/*
 * Copies pkid, code, amount and expireTime from a JSON object into strings. These are the same
 * four keys PayResult reads.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TicketData implements Serializable{
	private static final long serialVersionUID = 1L;

    public String pkid = "";
    public String code = "";
    public String amount = "";
    public String expireTime = "";

	
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		code = JsonUtils.getString(jo, "code");
		amount = JsonUtils.getString(jo, "amount");
		expireTime = JsonUtils.getString(jo, "expireTime");
	}
}
