/*
 * Plain holder for one location result: coordinates and address parts are all public strings,
 * including Longitude and Latitude, and each stays null until a caller sets it.
 */
package com.dratemex.boogoo.local;

public class LocationMessage {
	public String Longitude; //经度 
	public String Latitude;//纬度
	public String city_name; //城市名称
	public String city_code; //城市编码
	public String province;//省
	public String district; //区
	public String street;//街道
	public String address;//详细地址
	public String city_detail_name; 
	public String city_detail_code;  
	/**
	 * Concatenates every field in declaration order, so a field never set prints as null.
	 */
	@Override
	public String toString() {
		return "LocationMessage [Longitude=" + Longitude + ", Latitude="
				+ Latitude + ", city_name=" + city_name + ", city_code="
				+ city_code + ", province=" + province + ", district="
				+ district + ", street=" + street + ", address=" + address
				+ ", city_detail_name=" + city_detail_name
				+ ", city_detail_code=" + city_detail_code + "]";
	}
	 
}
