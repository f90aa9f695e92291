/*
 * Copies one order's JSON object into public string fields with one JsonUtils.getString call per
 * key, and does no conversion or checking, so amounts, prices and times stay text. Because the
 * class is Serializable, a filled instance can be handed whole to other components after parse has
 * run.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderData implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, so code that reads an instance before parse sees ""
	 * rather than null.
	 */
	public String pkid = "";
	public String code = "";
	public String orderTime = "";
	public String startTime = "";
	public String amount = "";
	public String payAmount = "";
	public String status = "";
	public String anum = "";
	public String title = "";
	public String contract = "";
	public String activityPkid = "";
	public String headImage = "";
	public String serviceInfo = "";
	public String servicePrice = "";
	public String applyRefundTime = "";
	public String serviceName = "";
	
	/**
	 * Each call overwrites every field from jo, so one instance can be refilled. A key missing
	 * from jo gets whatever JsonUtils.getString returns for it, not the initial "".
	 */
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		code = JsonUtils.getString(jo, "code");
		orderTime = JsonUtils.getString(jo, "orderTime");
		startTime = JsonUtils.getString(jo, "startTime");
		amount = JsonUtils.getString(jo, "amount");
		payAmount = JsonUtils.getString(jo, "payAmount");
		status = JsonUtils.getString(jo, "status");
		serviceInfo = JsonUtils.getString(jo, "serviceInfo");		
		anum = JsonUtils.getString(jo, "anum");
		title = JsonUtils.getString(jo, "title");
		contract = JsonUtils.getString(jo, "contract");
		activityPkid = JsonUtils.getString(jo, "activityPkid");
		headImage = JsonUtils.getString(jo, "headImage");
		serviceInfo = JsonUtils.getString(jo, "serviceInfo");
		servicePrice = JsonUtils.getString(jo, "servicePrice");
		applyRefundTime = JsonUtils.getString(jo, "applyRefundTime");
		serviceName = JsonUtils.getString(jo, "serviceName");
	}
}
