/*
 * Holds one saved activity from the user's collection, parsed from a JSON object. Every field
 * starts as an empty string, and parse overwrites each one from its matching key.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

//活动收藏夹
public class CollectionData implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String pkid;  						//pkid: "收藏ID",
	
	public String activityPkid;  //activityPkid: "活动ID",
	public String title; //title: "活动标题",
	public String description; 	//desc: "活动描述",
	public String activityLoc; 	//activityLoc: "活动地点",
	public String onceJoinCon; 	//onceJoinCon: "最低参团人数",
	public String amount; 	//amount: "300",//价格
	public String img;
	
	
	public CollectionData()
	{
		pkid = "";
		activityPkid = "";
		title = "";
		description = "";
		activityLoc = "";
		onceJoinCon = "";
		amount = "";
		img = "";
	}
	
	public void parse(JSONObject json)
	{
		pkid = JsonUtils.getString(json, "pkid");
		activityPkid = JsonUtils.getString(json, "activityPkid");
		title = JsonUtils.getString(json, "title");
		// The JSON key is desc, not description.
		description = JsonUtils.getString(json, "desc");
		activityLoc = JsonUtils.getString(json, "activityLoc");
		onceJoinCon = JsonUtils.getString(json, "onceJoinCon");
		amount = JsonUtils.getString(json, "amount");
		
		// Only the first element of imageList supplies img, taken from its url key; when the array
		// is missing or empty, img keeps its previous value, which is the empty string on a fresh
		// object.
		JSONArray imgArr = JsonUtils.getJSONArray(json, "imageList");
		if (imgArr != null && imgArr.length() > 0)
		{
			JSONObject obj = JsonUtils.getObjFromArray(imgArr, 0);
			img = JsonUtils.getString(obj, "url");
		}
	}
}
