/*
 * One image entry with its pkid and url read from JSON; both fields start as empty strings.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

//所有图片
public class ImgData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String pkid;
	public String url;
	
	public ImgData()
	{
		pkid = "";
		url = "";
	}
	
	public void parse(JSONObject json)
	{
		pkid = JsonUtils.getString(json, "pkid");
		url = JsonUtils.getString(json, "url");
	}
	
}
