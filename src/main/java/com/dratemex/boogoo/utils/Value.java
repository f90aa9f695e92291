/*
 * Constants for an authorization request: the app key, the redirect URL, and SCOPE, one
 * comma-separated string of permission names with no spaces.
 */
package com.dratemex.boogoo.utils;

public interface Value {
	
	String APP_KEY = "YOUR_APP_KEY";      // 开发者的appkey

	/**
	 * 授权回调地址
	 */
	String REDIRECT_URL = "http://www.redirect.example";

	/**
	 * 授权申请的权限列表
	 */
	String SCOPE =
			"email,"
					+ "direct_messages_read,"
					+ "direct_messages_write,"
					+ "friendships_groups_read,"
					+ "friendships_groups_write,"
					+ "statuses_to_me_read,"
					+ "follow_app_official_microblog,"
					+ "invitation_write";
	
}
