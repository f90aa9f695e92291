/*
 * Serializable bean for one activity in a list, filled from a JSON object by parse. Each string
 * field is copied by JsonUtils.getString under the key of the same name. The exceptions are img,
 * which takes the url of the first imageList entry, and last, which parse leaves alone.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionData implements Serializable{
    /**
     * Fixed at 1L so serialized copies do not depend on a compiler-generated ID; an incompatible
     * field change needs this value changed.
     */
    private static final long serialVersionUID = 1L;

    public String limitLikeNumber = "";//限制点赞人数
    public String collectLoc = "";//集合地点
    public String users = "";
    public String desc = "";
    /**
     * Read from key leftNumber, while ActionDetailData reads joinNumber for the same label.
     */
    public String leftNumber = "";//己参加总人数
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
    public String isRecommend = "";
    public String isHot = "";
    public String unlimitLikeUserNums = "";
    public String img = "";
    /**
     * Never set by parse, so it keeps 1 unless a caller assigns it.
     */
    public int last = 1;//0：表示正常图片链接 、1：表示最后图片链接 
    
    /**
     * Overwrites each listed field from jo; users is read as a plain string here, whereas
     * ActionDetailData parses the same key into a list.
     */
    public void parse(JSONObject jo){
        limitLikeNumber = JsonUtils.getString(jo, "limitLikeNumber");//限制点赞人数
        collectLoc = JsonUtils.getString(jo, "collectLoc");//集合地点
        users = JsonUtils.getString(jo, "users");
        desc = JsonUtils.getString(jo, "desc");
        leftNumber = JsonUtils.getString(jo, "leftNumber");//己参加总人数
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
        isRecommend = JsonUtils.getString(jo, "isRecommend");
        isHot = JsonUtils.getString(jo, "isHot");
        // Only the first image is used: with imageList [{url:a},{url:b}], img becomes a.
        JSONArray userImgs = JsonUtils.getJSONArray(jo, "imageList");//图片列表，取第一张
        // A missing imageList or an empty array leaves img at its previous value, which is "" on a
        // fresh object.
        if(userImgs != null){
	        if(userImgs.length() > 0){
	        	JSONObject obj = JsonUtils.getObjFromArray(userImgs, 0);
		    	img = JsonUtils.getString(obj, "url");
	        }
        }
    }
}
