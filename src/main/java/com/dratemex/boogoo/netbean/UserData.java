/*
 * Fills a user profile from a flat JSON object. Most keys are copied as strings. used and like are
 * then normalised to "0" when blank, and the "userImgs" array is appended to imgs as ImgData
 * entries. parse never assigns token, pwd or userSig, so those keep "" unless set directly.
 */
package com.dratemex.boogoo.netbean;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserData implements Serializable{
	private static final long serialVersionUID = 1L;


	
    /**
     * Not read by parse; holds "" until assigned elsewhere.
     */
    public String token = "";
    public String pkid = "";
    public String used = "";
    public String like = "";
    public String userName = "";
    public String nickName = "";
    public String realName = "";
    public String birthday = "";
    public String idCard = "";
    public String email = "";
    public String mobile = "";
    public String address = "";
    public String headPortrait = "";
    public String constellation = "";
    public String signature = "";
    public String gender = "";
    public String job = "";
    public String company = "";
    public String country = "";
    public String trace = "";
    public String music = "";
    public String movie = "";
    public String sport = "";
    public String book = "";
    public String place = "";
    public String food = "";
    public String canSendLike = "";
    public String canAttention = "";
    public String industry = "";
    public String something = "";
    public String dislike = "";
    public String pwd = "";
    public String couponCount = "";
    
    public String userSig = "";
    /**
     * Created once with the object and never cleared, so each parse call appends its images to
     * those already present.
     */
    public ArrayList<ImgData> imgs = new ArrayList<ImgData>();

	
	public void parse(JSONObject jo) {
		pkid = JsonUtils.getString(jo, "pkid");
		// Writes the parsed pkid to the Android debug log under an empty tag.
		Log.d("", "dev:pkid1:"+pkid);
		used = JsonUtils.getString(jo, "used");
		like = JsonUtils.getString(jo, "like");
		userName = JsonUtils.getString(jo, "userName");
		nickName = JsonUtils.getString(jo, "nickName");
		realName = JsonUtils.getString(jo, "realName");
		birthday = JsonUtils.getString(jo, "birthday");
		idCard = JsonUtils.getString(jo, "idCard");
		email = JsonUtils.getString(jo, "email");
		mobile = JsonUtils.getString(jo, "mobile");
		address = JsonUtils.getString(jo, "address");
		headPortrait = JsonUtils.getString(jo, "headPortrait");
		constellation = JsonUtils.getString(jo, "constellation");
		signature = JsonUtils.getString(jo, "signature");
		gender = JsonUtils.getString(jo, "gender");
		job = JsonUtils.getString(jo, "job");
		company = JsonUtils.getString(jo, "company");
		country = JsonUtils.getString(jo, "country");
		trace = JsonUtils.getString(jo, "trace");
		music = JsonUtils.getString(jo, "music");
		movie = JsonUtils.getString(jo, "movie");
		sport = JsonUtils.getString(jo, "sport");
		book = JsonUtils.getString(jo, "book");
		place = JsonUtils.getString(jo, "place");
		food = JsonUtils.getString(jo, "food");
		industry = JsonUtils.getString(jo, "industry");
		something = JsonUtils.getString(jo, "something");
		dislike = JsonUtils.getString(jo, "dislike");
		
		canSendLike = JsonUtils.getString(jo, "canSendLike");
		canAttention = JsonUtils.getString(jo, "canAttention");
		couponCount = JsonUtils.getString(jo, "couponCount");
		
		// Empty text or the literal text "null" becomes "0". For example, "" or "null" becomes
		// "0", while "5" stays "5", so later code that treats used as a count sees a digit string.
		if(TextUtils.isEmpty(used) || used.equals("null"))
			used = "0";
		if(TextUtils.isEmpty(like) || like.equals("null"))
			like = "0";
		
		// When "userImgs" is absent or not returned as an array, no images are added and imgs
		// keeps its earlier contents.
		JSONArray ja = JsonUtils.getJSONArray(jo, "userImgs");
		if(ja!= null){
			for(int i=0;i<ja.length();++i)
			{
				ImgData data = new ImgData();
				data.parse(JsonUtils.getObjFromArray(ja, i));
				imgs.add(data);
			}
		}
	}
}
