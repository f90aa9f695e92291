/*
 * One dropdown option used by FilterData, holding value, label, pkid and value1 copied straight
 * from JSON keys of the same names; all four start as empty strings.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterItemData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String value;
	public String label;
	public String pkid;
	public String value1;
	
	public FilterItemData()
	{
		value = "";
		label = "";
		pkid = "";
		value1 = "";
	}
	
	public void parse(JSONObject json)
	{
		value = JsonUtils.getString(json, "value");
		label = JsonUtils.getString(json, "label");
		pkid = JsonUtils.getString(json, "pkid");	
		value1 = JsonUtils.getString(json, "value1");
	}

}
