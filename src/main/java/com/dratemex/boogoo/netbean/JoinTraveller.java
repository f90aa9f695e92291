/*
 * Plain holder for one traveller's booking details, with no parsing; equality is decided by idCard
 * alone.
 */
package com.dratemex.boogoo.netbean;

import java.io.Serializable;

//游客信息
public class JoinTraveller  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String guestName;
	public String gender;
	public String mobile; 
	public String idCard;
	public String urgencyMobile;
	
	public String serviceName;
	public String serviceAccount;
	public String serviceInfo;
	
	/**
	 * Two travellers with the same idCard compare equal, which is what list lookups such as
	 * contains or remove rely on.
	 */
	@Override
	public boolean equals(Object o)
	{
		JoinTraveller b =(JoinTraveller) o;
		return idCard.equals(b.idCard);
	}

}
