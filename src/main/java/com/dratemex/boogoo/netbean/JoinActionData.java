/*
 * Collects what a join-activity response returns: like counters, a list of ServiceData built from
 * the service array, the activity details and the guest info. The constructor creates action and
 * guest up front so they are not null after construction. parse fills them only when the response
 * carries activity or guestInfo objects.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//参团信息
public class JoinActionData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String myLikeNum; //剩余有限点赞次数
	public String unlimitLikeUsersLeft; //"unlimitLikeUsersLeft": "1000",//无限可点赞人数,为0时显示为0,不要传负数
	/**
	 * Null until parse sees a service array.
	 */
	public ArrayList<ServiceData> services;
	public ActionDetailData action; //活动的details
	public GuestInfoData guest; //游客信息
	
	public JoinActionData()
	{
		myLikeNum = "";
		unlimitLikeUsersLeft = "";
		action = new ActionDetailData();
		guest = new GuestInfoData();
	}
	
	public void parse(JSONObject json)
	{
		myLikeNum = JsonUtils.getString(json, "myLikeNum");
		unlimitLikeUsersLeft = JsonUtils.getString(json, "unlimitLikeUsersLeft");
		
		// The JSON key is the singular service, even though the field holds a list.
		JSONArray serviceArr = JsonUtils.getJSONArray(json, "service");
		if (serviceArr != null)
		{
			services = new ArrayList<ServiceData>();
			
			for (int i=0; i<serviceArr.length(); i++)
			{
				ServiceData item = new ServiceData();
				JSONObject serviceObj = JsonUtils.getObjFromArray(serviceArr, i);
				item.parse(serviceObj);
				services.add(item);
				
			}
		}
		
		JSONObject obj = JsonUtils.getJSONObject(json, "activity");
		if (obj != null)
		{
			action.parse(obj);
		}
		
		JSONObject guestObj = JsonUtils.getJSONObject(json, "guestInfo");
		if (guestObj != null)
		{
			guest.parse(guestObj);
		}
		
	}
}
