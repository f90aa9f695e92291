/*
 * Serializable notice bean filled by parse from flat keys plus an optional nested activity object,
 * and ordered by sendTimeLine through compareTo. The fields under the activity section stay ""
 * when that object is absent.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ActionNoticeData implements Serializable, Comparable{
    private static final long serialVersionUID = 1L;
	
    public String pkid = "";
    public String userPkid = "";
    public String nickName = "";
    public String content = "";
    public String timeLine = "";//xx时xx分
    public String pushResult = "";
    public String headPortrait = "";
    public String gender = "";
    public String sendTimeLine = "";
    //activity
    public String onceJoinCon = "";//昨晚去过
    public String activityLoc = "";//参加活动的地址
    public String collectLoc = "";
    public String activityPkid = "";//活动pkid
    public String imageUrl = "";
    public String title = "";
    
    public void parse(JSONObject jo){
        pkid = JsonUtils.getString(jo, "pkid");
        userPkid = JsonUtils.getString(jo, "userPkid");
        content = JsonUtils.getString(jo, "content");
        timeLine = JsonUtils.getString(jo, "timeLine");
        pushResult = JsonUtils.getString(jo, "pushResult");
        headPortrait = JsonUtils.getString(jo, "headPortrait");
        gender = JsonUtils.getString(jo, "gender");
        nickName = JsonUtils.getString(jo, "nickName");
        sendTimeLine = JsonUtils.getString(jo, "sendTimeLine");
        JSONObject obj = JsonUtils.getJSONObject(jo, "activity");
        if(obj != null){
        	onceJoinCon = JsonUtils.getString(obj, "onceJoinCon");
            activityLoc = JsonUtils.getString(obj, "activityLoc");
            collectLoc = JsonUtils.getString(obj, "collectLoc");
            activityPkid = JsonUtils.getString(obj, "activityPkid");
            imageUrl = JsonUtils.getString(obj, "imageUrl");
            title = JsonUtils.getString(obj, "title");
        }
    }
	/**
	 * Raw Comparable: any argument that is not an ActionNoticeData throws ClassCastException. Both
	 * sendTimeLine values go through CommUtils.LongObject and are ordered ascending: with this=100
	 * and another=200, ret is 100, the result is -1, and this sorts first.
	 */
	@Override
	public int compareTo(Object another) {
		if(!(another instanceof ActionNoticeData))
			throw new ClassCastException();
		ActionNoticeData ano=(ActionNoticeData) another;
		long ret = CommUtils.LongObject(ano.sendTimeLine) - CommUtils.LongObject(sendTimeLine);
		// The sign is mapped to -1, 0 or 1 instead of returning ret cast to int, which would drop
		// the high bits of a long difference.
		if(ret > 0)
			return -1;
		else if(ret < 0)
			return 1;
		else
			return 0;
	}
}
