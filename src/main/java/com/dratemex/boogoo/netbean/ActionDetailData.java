/*
 * Serializable bean for a single activity's detail view, filled by parse from one JSON object.
 * Scalar fields are copied as strings under matching keys, and imageList feeds both img (first
 * url) and imgs (all urls). Four arrays become typed lists: users as ActionJoins, travelList as
 * DateData, services as ServiceData and recommendList as ActionData. Each nested item parses its
 * own JSON object, so list contents follow those classes' rules.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionDetailData implements Serializable{
    private static final long serialVersionUID = 1L;
	
    public String limitLikeNumber = "";//限制点赞人数
    public String collectLoc = "";//集合地点
    /**
     * Null until parse finds a users array; unlike ActionData, each member is parsed into an
     * ActionJoins rather than kept as text.
     */
    public ArrayList<ActionJoins> users;
    public String desc = "";
    public String hignDesc = "";
    public String joinNumber = "";//己参加总人数
    public String moods = "";
    public String attentionNumber = "";//关注人数
    public String activityDays = "";//参加天数
    public String unlimitLikeUsers = "";
    public String amount = "";
    public String activityItems = "";//活动项目
    public String title = "";//标题
    public String canUseLike = "";//可以点赞的用户
    public String limitedNumber = "";//限制参与的人数
    public String activityPriceRange = "";//活动价格范围
    public String keywords = "";//搜索关键字
    public String noticePkid = "";
    public String visitNumber = "";//浏览次数
    public String onceJoinCon = "";//昨晚去过
    public String orderKnowPkid = "";//下单须知pkid
    public String content = "";//内容介绍
    public String contractPkid = "";
    public String canUseCoupon = "";//可使用优惠券
    public String activityLoc = "";//参加活动的地址
    public String pkid = "";//活动pkid
    public String unlimitLikeUserNums = "";
    public String planStartTime = "";
    public String img = "";
    public String isMyAttention = "";
    public String useCouponNumber = "";
    public String needCard = "";//0不需要、1需要
    public String serviceName = "";
    /**
     * Starts empty and is only appended to, so calling parse twice on one object repeats the URLs.
     */
    public ArrayList<String> imgs = new ArrayList<String>();
    /**
     * dates, services and recActions, like users, stay null when their key is absent and become
     * empty lists when the array is empty; check for null before iterating.
     */
    public ArrayList<DateData> dates;
    public ArrayList<ServiceData> services;
    public ArrayList<ActionData> recActions;
    public String status = "";//状态：0：未开始，1：进行中，2：已结束
    
    /**
     * Assigns fields in place without clearing the lists first; a typed list is replaced only when
     * its array is present.
     */
    public void parse(JSONObject jo){
        limitLikeNumber = JsonUtils.getString(jo, "limitLikeNumber");//限制点赞人数
        collectLoc = JsonUtils.getString(jo, "collectLoc");//集合地点
        desc = JsonUtils.getString(jo, "desc");
        hignDesc = JsonUtils.getString(jo, "hignDesc");
        joinNumber = JsonUtils.getString(jo, "joinNumber");//己参加总人数
        moods = JsonUtils.getString(jo, "moods");
        attentionNumber = JsonUtils.getString(jo, "attentionNumber");//关注人数
        activityDays = JsonUtils.getString(jo, "activityDays");//参加天数
        unlimitLikeUsers = JsonUtils.getString(jo, "unlimitLikeUsers");
        amount = JsonUtils.getString(jo, "amount");
        activityItems = JsonUtils.getString(jo, "activityItems");//活动项目
        title = JsonUtils.getString(jo, "title");//标题
        canUseLike = JsonUtils.getString(jo, "canUseLike");//可以点赞的用户
        limitedNumber = JsonUtils.getString(jo, "limitedNumber");//限制参与的人数
        activityPriceRange = JsonUtils.getString(jo, "activityPriceRange");//活动价格范围
        keywords = JsonUtils.getString(jo, "keywords");//搜索关键字
        noticePkid = JsonUtils.getString(jo, "noticePkid");
        visitNumber = JsonUtils.getString(jo, "visitNumber");//浏览次数
        onceJoinCon = JsonUtils.getString(jo, "onceJoinCon");//昨晚去过
        orderKnowPkid = JsonUtils.getString(jo, "orderKnowPkid");//下单须知pkid
        content = JsonUtils.getString(jo, "content");//内容介绍
        contractPkid = JsonUtils.getString(jo, "contractPkid");
        canUseCoupon = JsonUtils.getString(jo, "canUseCoupon");//可使用优惠券
        activityLoc = JsonUtils.getString(jo, "activityLoc");//参加活动的地址 
        pkid = JsonUtils.getString(jo, "pkid");//活动pkid
        unlimitLikeUserNums = JsonUtils.getString(jo, "unlimitLikeUserNums");
        planStartTime = JsonUtils.getString(jo, "planStartTime");
        isMyAttention = JsonUtils.getString(jo, "isMyAttention");
        needCard = JsonUtils.getString(jo, "needCard");//0不需要、1需要
        useCouponNumber = JsonUtils.getString(jo, "useCouponNumber");
        serviceName = JsonUtils.getString(jo, "serviceName");
        status = JsonUtils.getString(jo, "status");
        // With imageList [{url:a},{url:b}], img becomes a and imgs gains a then b, so the first
        // url ends up in both.
        JSONArray userImgs = JsonUtils.getJSONArray(jo, "imageList");//图片列表
        if(userImgs != null){
	        if(userImgs.length() > 0){
	        	JSONObject obj = JsonUtils.getObjFromArray(userImgs, 0);
		    	img = JsonUtils.getString(obj, "url");
	        }
	        // Runs inside the null check, so a missing imageList leaves imgs as it was.
	        for(int i = 0;i<userImgs.length();i++){
	        	JSONObject obj = JsonUtils.getObjFromArray(userImgs, i);
	        	imgs.add(JsonUtils.getString(obj, "url"));
	        }
        }
        // The same local array is reused for each list key in turn, and each block tests it for
        // null after its own lookup.
        JSONArray array = JsonUtils.getJSONArray(jo, "users");
        if(array != null){
        	users = new ArrayList<ActionJoins>();
        	for(int i = 0;i<array.length();i++){
        		ActionJoins item = new ActionJoins();
        		// getObjFromArray is called per index, and the item is added to the list whatever
        		// its parse yields.
        		item.parse(JsonUtils.getObjFromArray(array, i));
        		users.add(item);
        	}
        }
        array = JsonUtils.getJSONArray(jo, "travelList");
        if(array != null){
        	dates = new ArrayList<DateData>();
        	for(int i = 0;i<array.length();i++){
        		DateData item = new DateData();
        		item.parse(JsonUtils.getObjFromArray(array, i));
        		dates.add(item);
        	}
        }
        array = JsonUtils.getJSONArray(jo, "services");
        if(array != null){
        	services = new ArrayList<ServiceData>();
        	for(int i = 0;i<array.length();i++){
        		ServiceData item = new ServiceData();
        		item.parse(JsonUtils.getObjFromArray(array, i));
        		services.add(item);
        	}
        }
        // Recommended entries reuse ActionData.parse, so each gets only its first image in img and
        // its last stays 1.
        array = JsonUtils.getJSONArray(jo, "recommendList");
        if(array != null){
        	recActions = new ArrayList<ActionData>();
        	for(int i = 0;i<array.length();i++){
        		ActionData item = new ActionData();
        		item.parse(JsonUtils.getObjFromArray(array, i));
        		recActions.add(item);
        	}
        }
    }
}
