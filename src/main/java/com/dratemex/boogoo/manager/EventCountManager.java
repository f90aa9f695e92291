/*
 * Forwards analytics events and page views to Umeng's MobclickAgent through static helpers, and
 * holds string event IDs grouped by screen prefix. No state is kept between calls; each helper
 * passes its arguments straight to MobclickAgent. The map overload also writes every attribute to
 * the debug log before sending.
 */
package com.dratemex.boogoo.manager;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

public class EventCountManager {
	/**
	 * Each value equals its constant's name, but only the string reaches MobclickAgent, so editing
	 * a value changes the ID that is sent while renaming the constant does not.
	 */
	public static final String chat_notice_activity = "chat_notice_activity";
	public static final String chat_notice_heart = "chat_notice_heart";
	public static final String chat_group = "chat_group";
	public static final String chat_friend = "chat_friend";
	public static final String chat_list = "chat_list";
	
	
	public static final String login_photo_btn = "login_photo_btn";
	public static final String login_code_btn = "login_code_btn";
	public static final String login_number_btn = "login_number_btn";
	public static final String login_password_btn = "login_password_btn";
	public static final String login_age_btn = "login_age_btn";
	public static final String login_login_btn = "login_login_btn";
	
	public static final String activity_detail ="activity_detail";
	public static final String activity_detail_btn = "activity_detail_btn"; //在线约某某
	public static final String activity_sku_btn = "activity_sku_btn";//选项下一步
	public static final String activity_coupon = "activity_coupon";//有优惠券 点击兑换
	public static final String activity_order_paybtn = "activity_order_paybtn";//订单页点取消或者购买
	public static final String activity_pick = "activity_pick";//精选活动tab
	public static final String activity_pay_finish = "activity_pay_finish";
	public static final String activity_heart = "activity_heart";
	public static final String activity_enter_notice = "activity_enter_notice";
	public static final String activity_enter_roll = "activity_enter_roll";
	public static final String activity_enter_suggest = "activity_enter_suggest";
	public static final String activity_enter_tips = "activity_enter_tips";
	public static final String activity_enter_order = "activity_enter_order";
	public static final String activity_enter_list = "activity_enter_list";
	public static final String activity_list = "activity_list";
	public static final String activity_enter_icon = "activity_enter_icon";
	public static final String activity_share = "activity_share";
	public static final String activity_quick = "activity_quick";
	public static final String activity_member = "activity_member";//个人中心＞活动 类型选择
	
	public static final String article_list = "article_list";
	public static final String article_detail = "article_detail";
	
	public static final String mate_list = "mate_list";//搭子列表
	public static final String mate_detail = "mate_detail";//搭子页
	public static final String mate_photo = "mate_photo";//点击相册
	public static final String mate_detail_lock = "mate_detail_lock";//点击加社或者查微信按钮
	public static final String mate_detail_heart = "mate_detail_heart";//点赞
	public static final String mate_photo_lock = "mate_photo_lock";//相册点击加社
	public static final String mate_photo_heart = "mate_photo_heart";//相册点击喜欢他
	public static final String mate_pick_sex = "mate_pick_sex";
	public static final String mate_pick_activity = "mate_pick_activity";
	
	
	/**
	 * Sends a bare count event for eventId with no label or attributes.
	 */
	public static void onEvent(Context context, String eventId){
		MobclickAgent.onEvent(context, eventId);
	}
	
	 /**
	  * Sends eventId with a single label string attached.
	  */
	 public static void onEvent(Context context, String eventId, String label){
		 MobclickAgent.onEvent(context, eventId, label);
	}
	 
	 /**
	  * Sends eventId with key-value attributes; a null map skips the logging loop but is still
	  * passed to MobclickAgent unchanged.
	  */
	 public static void onEvent(Context c,String eid,Map<String,String> map){
		 if(map != null){
			 // Walks every entry only to log it at debug level under an empty tag; the map itself
			 // is not modified.
			 Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();  
			  while(it.hasNext()){  
				   Map.Entry<String, String> entry=it.next();  
				   Object key=entry.getKey();  
				   Object value=entry.getValue();  
				   Log.d("","yhj:"+"id="+eid+"key="+key+" value="+value);
				}
		 }
	     // Runs after the logging loop, so the log lines appear even if this call throws.
	     MobclickAgent.onEvent(c,eid,map);
	 }
	  
	 /**
	  * Begins timing the named page; match each call with onPageEnd using the same viewName.
	  */
	 public static void onPageStart(String viewName){//统计Fragment
		MobclickAgent.onPageStart(viewName);
	 }
	   
	 /**
	  * Closes the page view opened by onPageStart with the same viewName.
	  */
	 public static void onPageEnd(String viewName){//统计Fragment
		MobclickAgent.onPageEnd(viewName);
	 }
	 
}
