/*
 * Holds one guest entry. OrderDetailData creates it for each element of its "guest" array and
 * calls parse on it. parse copies thirteen string keys verbatim, including contact and
 * emergency-contact details.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TravellerData implements Serializable{
	private static final long serialVersionUID = 1L;
	
    public String pkid = "";
    public String guestName = "";
    public String idCard = "";
    public String email = "";
    public String mobile = "";
    public String gender = "";
    public String address = "";
    public String urgencyUser = "";
    public String urgencyMobile = "";
    public String relation = "";
	/**
	 * OrderDetailData copies serviceInfo and servicePrice from each guest up to its own fields, so
	 * the last guest parsed sets the order-level values.
	 */
	public String serviceInfo = "";
	public String servicePrice = "";
	public String serviceName = "";
	
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		guestName = JsonUtils.getString(jo, "guestName");
		idCard = JsonUtils.getString(jo, "idCard");
		email = JsonUtils.getString(jo, "email");
		mobile = JsonUtils.getString(jo, "mobile");
		gender = JsonUtils.getString(jo, "gender");
		address = JsonUtils.getString(jo, "address");
		urgencyUser = JsonUtils.getString(jo, "urgencyUser");
		urgencyMobile = JsonUtils.getString(jo, "urgencyMobile");
		relation = JsonUtils.getString(jo, "relation");
		serviceInfo = JsonUtils.getString(jo, "serviceInfo");
		servicePrice = JsonUtils.getString(jo, "servicePrice");
		serviceName = JsonUtils.getString(jo, "serviceName");
	}
}
