/*
 * Turns one order's detail JSON into string fields plus a list of guest records. parse first
 * copies the flat order keys, then builds a TravellerData for each element of the "guest" array.
 * Each guest's serviceInfo and servicePrice also replace the order-level values, so those two
 * fields depend on the order of the steps.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailData implements Serializable{
	private static final long serialVersionUID = 1L;

	public String pkid = "";
	public String code = "";
	public String orderTime = "";
	public String startTime = "";
	public String amount = "";
	public String payAmount = "";
	public String status = "";
	public String anum = "";
	public String title = "";
	public String interval = "";
	public String activityPkid = "";
	public String ecouponAmount = "";
	public String likeAmount= "";
	public String refundAmount = "";
	public String serviceInfo = "";
	public String servicePrice = "";
	public String headImage = "";
	public String applyRefundTime = "";
	public String refundTime = "";
	public String serviceName = "";
	
	/**
	 * Stays null until a parse finds a "guest" array. A non-null but empty list means the array
	 * was present with no elements.
	 */
	public ArrayList<TravellerData> travellers;

	
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		code = JsonUtils.getString(jo, "code");
		orderTime = JsonUtils.getString(jo, "orderTime");
		startTime = JsonUtils.getString(jo, "startTime");
		amount = JsonUtils.getString(jo, "amount");
		payAmount = JsonUtils.getString(jo, "payAmount");
		status = JsonUtils.getString(jo, "status");
		anum = JsonUtils.getString(jo, "anum");
		title = JsonUtils.getString(jo, "title");
		interval = JsonUtils.getString(jo, "interval");
		activityPkid = JsonUtils.getString(jo, "activityPkid");
		ecouponAmount = JsonUtils.getString(jo, "ecouponAmount");
		likeAmount = JsonUtils.getString(jo, "likeAmount");
		refundAmount = JsonUtils.getString(jo, "refundAmount");	
		serviceInfo = JsonUtils.getString(jo, "serviceInfo");
		servicePrice = JsonUtils.getString(jo, "servicePrice");
		headImage = JsonUtils.getString(jo, "headImage");
		applyRefundTime = JsonUtils.getString(jo, "applyRefundTime");
		refundTime = JsonUtils.getString(jo, "refundTime");
		serviceName = JsonUtils.getString(jo, "serviceName");
		
		// The guest list is read only after every flat field, so the loop below can override
		// serviceInfo and servicePrice.
		JSONArray ja = JsonUtils.getJSONArray(jo, "guest");

		if(ja != null)
		{
			// A new list is made on each parse that sees the array, so guests from an earlier
			// parse are not kept.
			travellers = new ArrayList<TravellerData>();
			for(int i=0;i<ja.length();++i)
			{
				TravellerData data = new TravellerData();
				data.parse(JsonUtils.getObjFromArray(ja, i));
				
				// Each guest overwrites the order-level values read above. With three guests the
				// fields end up holding guest index 2's values. With an empty array the loop never
				// runs and the top-level values remain.
				serviceInfo = data.serviceInfo;
				servicePrice = data.servicePrice;				
				travellers.add(data);
			}
		}
	}
}
