/*
 * Reads a pkid, label and price from a JSON object into strings, with no conversion of the price.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String pkid = "";
	public String label = "";
	public String price = "";
	
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		label = JsonUtils.getString(jo, "label");
		price = JsonUtils.getString(jo, "price");
	}

}
