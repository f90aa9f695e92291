package com.dratemex.boogoo.local;

/**
 * Callback for one location result: a code plus the parsed LocationMessage.
 */
public interface LocationFinishCallBack {
	/**
	 * 定位OK
	 */
	public static final int LOCATION_OK = 0;
	/**
	 * 定位失败
	 */
	public static final int LOCATION_ERROR = 1;
	/**
	 * 定位接口返回
	 * @param code 返回的定位消息码
	 * @param msg 返回的定位消息
	 */
	public void onReceiveLocation(int code, LocationMessage msg);
}
