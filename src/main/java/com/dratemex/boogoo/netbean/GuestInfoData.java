/*
 * Holds a traveller's contact details for a booking, filled from JSON by parse. Three checks
 * report whether the required fields are filled in.
 */
package com.dratemex.boogoo.netbean;

import android.text.TextUtils;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

//游客信息
public class GuestInfoData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String guestName;
	public String gender;
	public String mobile; 
	public String idCard;
	public String urgencyUser;
	public String urgencyMobile;
	
	/**
	 * The service fields are not set by the constructor or by parse, so they stay null unless they
	 * are assigned elsewhere.
	 */
	public String serviceName;
	public String serviceAccount;
	public String serviceInfo;
	
	public GuestInfoData()
	{
		guestName = "";
		gender = "";
		mobile = "";
		idCard = "";
		urgencyUser = "";
		urgencyMobile = "";
	}
	
	public void parse(JSONObject json)
	{
		guestName = JsonUtils.getString(json, "guestName");
		gender = JsonUtils.getString(json, "gender");
		mobile = JsonUtils.getString(json, "mobile");
		idCard = JsonUtils.getString(json, "idCard");
		urgencyUser = JsonUtils.getString(json, "urgencyUser");
		urgencyMobile = JsonUtils.getString(json, "urgencyMobile");
		
	}
	
	/**
	 * Returns true only when name, gender, mobile, emergency contact and emergency mobile are all
	 * non-empty; TextUtils.isEmpty counts null as empty, and idCard is not checked.
	 */
	public boolean checkEmpty()
	{
		return !TextUtils.isEmpty(guestName) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(mobile)
			      && !TextUtils.isEmpty(urgencyUser) && !TextUtils.isEmpty(urgencyMobile);
	}
	
	/**
	 * Same as checkEmpty but without the gender requirement.
	 */
	public boolean checkName()
	{
		return !TextUtils.isEmpty(guestName) && !TextUtils.isEmpty(mobile)
			      && !TextUtils.isEmpty(urgencyUser) && !TextUtils.isEmpty(urgencyMobile);
	}
	
	/**
	 * True when idCard is neither null nor an empty string.
	 */
	public boolean checkIdCard()
	{
		return !TextUtils.isEmpty(idCard);
	}
}
