/*
 * Serializable banner item holding activityPkid, name and image, copied as strings by parse from
 * the same JSON keys; ActionHeadData builds its banners list from these.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String activityPkid = "";// 活动
	public String name = "";
	public String image = "";

	public void parse(JSONObject jo) {
		this.activityPkid = JsonUtils.getString(jo, "activityPkid");
		name = JsonUtils.getString(jo, "name");
		image = JsonUtils.getString(jo, "image");
	}
}
