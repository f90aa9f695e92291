/*
 * Each member stays null when its key is missing, and a present but empty carsosels array gives an
 * empty banner list; each banner and the remind object parse their own JSON.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 活动页头部数据："carsosels" 轮播列表，"remind" 活动提醒
public class ActionHeadData implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<BannerData> banners;

	public RemindData remind;

	public void parse(JSONObject jo) {
		JSONArray array = JsonUtils.getJSONArray(jo, "carsosels");
		if (array != null) {
			banners = new ArrayList<BannerData>();
			for (int i = 0; i < array.length(); i++) {
				BannerData item = new BannerData();
				item.parse(JsonUtils.getObjFromArray(array, i));
				banners.add(item);
			}
		}
		// remind is created only when the object exists, so callers must null-check it.
		JSONObject remindobj = JsonUtils.getJSONObject(jo, "remind");
		if(remindobj != null){
			remind = new RemindData();
			remind.parse(remindobj);
		}
	}
}
