/*
 * Copies seven string keys from a JSON object into fields of the same names. UserDetailData builds
 * one of these from its nested "remind" object only when that object is present. Every field
 * starts as "" and is overwritten on each parse.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RemindData implements Serializable{

	private static final long serialVersionUID = 1L;
	
    public String activityPkid = "";
    public String title = "";
    public String status = "";
    public String onceJoinCon = "";
    public String activityLoc = "";
    public String collectLoc = "";
    public String imageUrl = "";

	public void parse(JSONObject jo)
	{
	    activityPkid = JsonUtils.getString(jo, "activityPkid");
	    title = JsonUtils.getString(jo, "title");
	    status = JsonUtils.getString(jo, "status");
	    onceJoinCon = JsonUtils.getString(jo, "onceJoinCon");
	    activityLoc = JsonUtils.getString(jo, "activityLoc");
	    collectLoc = JsonUtils.getString(jo, "collectLoc");
	    imageUrl = JsonUtils.getString(jo, "imageUrl");
	}
}
