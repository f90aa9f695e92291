/*
 * Describes one scheduled date of an activity, parsed from JSON, with an optional leader built by
 * LeaderData.parse from the leaderUser array.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

//活动时间
public class DateData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String joinNumber;  //joinNumber: "3",
	public String startTimeStr; // startTimeStr: "2016-05-05 00:00:00",
	public String travelTime;   //travelTime: "148",
	public String pkid;         //pkid: "活动ID",
	public String limitedNumber; //limitedNumber: "6"  //最多参团人数
	public String amount; 				//amount: "300",//价格
	
	public String btnStatus;   //btnStatus: '0', //0可点，1灰，弹出框。
	public LeaderData leader; //领队对象
	
	/**
	 * btnStatus and leader are not initialized here, so they stay null until parse runs; leader
	 * also stays null after parse when leaderUser is absent or empty.
	 */
	public DateData()
	{
		joinNumber = "";
		startTimeStr = "";
		travelTime = "";
		pkid = "";
		limitedNumber = "";
		amount = "";
	}
	
	public void parse(JSONObject json)
	{
		joinNumber = JsonUtils.getString(json, "joinNumber");
		startTimeStr = JsonUtils.getString(json, "startTimeStr");
		travelTime = JsonUtils.getString(json, "travelTime");
		pkid = JsonUtils.getString(json, "pkid");
		limitedNumber = JsonUtils.getString(json, "limitedNumber");
		// Per the field comment, 0 means the button is clickable and 1 means it is greyed out and
		// shows a popup.
		btnStatus = JsonUtils.getString(json, "btnStatus");
		amount = JsonUtils.getString(json, "amount");
		
		JSONArray leaderArr = JsonUtils.getJSONArray(json, "leaderUser");
		if (leaderArr != null && leaderArr.length() > 0)
		{
			leader = new LeaderData();
			// Only the first element of leaderUser is used; any further leaders in the array are
			// ignored.
			JSONObject leaderObj = JsonUtils.getObjFromArray(leaderArr, 0);
			leader.parse(leaderObj);
		}
		
		
		
	}
}
