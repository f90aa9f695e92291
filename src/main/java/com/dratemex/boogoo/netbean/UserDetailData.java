/*
 * Builds a detailed user view from a JSON object with three levels. like and used come from the
 * top level. Profile fields and images come from the nested "user" object. An optional nested
 * "remind" object becomes a RemindData. Each nested part is read only when JsonUtils returns it as
 * non-null, and otherwise the matching fields keep their previous values.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetailData implements Serializable{
	private static final long serialVersionUID = 1L;

	
    public String used = "";
    public String like = "";
    public String pkid = "";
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
    /**
     * isMyFriend and isLocked are read only from the nested user object. They are kept as text and
     * never converted to booleans.
     */
    public String isMyFriend = "";
    public String isLocked = "";
    public String canSendLike = "";
    public String canAttention = "";
    public String industry = "";
    public String something = "";
    public String dislike = "";
    /**
     * Never cleared, so parsing twice appends the images a second time.
     */
    public ArrayList<ImgData> imgs = new ArrayList<ImgData>();
    
    /**
     * Null until a parse finds a "remind" object. A later parse without one leaves the earlier
     * RemindData in place.
     */
    public RemindData remind;

	
	public void parse(JSONObject jo) {
		// Unlike UserData, like and used are copied as returned, with no "0" default for blank or
		// "null" text.
		like = JsonUtils.getString(jo, "like");
		used = JsonUtils.getString(jo, "used");
		
		JSONObject jo_user = JsonUtils.getJSONObject(jo, "user");
		
		// Without a "user" object, every profile field and imgs keep their earlier values,
		// initially "" and an empty list.
		if(jo_user != null)
		{
			pkid = JsonUtils.getString(jo_user, "pkid");		
			nickName = JsonUtils.getString(jo_user, "nickName");
			realName = JsonUtils.getString(jo_user, "realName");
			birthday = JsonUtils.getString(jo_user, "birthday");
			idCard = JsonUtils.getString(jo_user, "idCard");
			email = JsonUtils.getString(jo_user, "email");
			mobile = JsonUtils.getString(jo_user, "mobile");
			address = JsonUtils.getString(jo_user, "address");
			headPortrait = JsonUtils.getString(jo_user, "headPortrait");
			constellation = JsonUtils.getString(jo_user, "constellation");
			signature = JsonUtils.getString(jo_user, "signature");
			gender = JsonUtils.getString(jo_user, "gender");
			job = JsonUtils.getString(jo_user, "job");
			company = JsonUtils.getString(jo_user, "company");
			country = JsonUtils.getString(jo_user, "country");
			trace = JsonUtils.getString(jo_user, "trace");
			music = JsonUtils.getString(jo_user, "music");
			movie = JsonUtils.getString(jo_user, "movie");
			sport = JsonUtils.getString(jo_user, "sport");
			book = JsonUtils.getString(jo_user, "book");
			place = JsonUtils.getString(jo_user, "place");
			food = JsonUtils.getString(jo_user, "food");
			isMyFriend = JsonUtils.getString(jo_user, "isMyFriend");
			isLocked = JsonUtils.getString(jo_user, "isLocked");
			
			industry = JsonUtils.getString(jo_user, "industry");
			something = JsonUtils.getString(jo_user, "something");
			dislike = JsonUtils.getString(jo_user, "dislike");
			
			canSendLike = JsonUtils.getString(jo_user, "canSendLike");
			canAttention = JsonUtils.getString(jo_user, "canAttention");
			
			// Images are read from inside the user object, so a top-level "userImgs" key is
			// ignored.
			JSONArray ja = JsonUtils.getJSONArray(jo_user, "userImgs");
			if(ja!= null){
				for(int i=0;i<ja.length();++i)
				{
					ImgData data = new ImgData();
					data.parse(JsonUtils.getObjFromArray(ja, i));
					imgs.add(data);
				}
			}
		}
		

		// A new RemindData is made for each parse that has the key, so an earlier one is replaced
		// rather than merged.
		JSONObject jo_remind = JsonUtils.getJSONObject(jo, "remind");
		if(jo_remind != null)
		{
			remind = new RemindData();
			remind.parse(jo_remind);
		}
	}
}
