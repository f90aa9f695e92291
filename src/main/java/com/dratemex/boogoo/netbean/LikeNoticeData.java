/*
 * A like notification read from JSON that can be sorted by send time. parse copies every field
 * from the key of the same name, and compareTo orders notices by sendTimeLine after converting it
 * to a number through CommUtils.LongObject.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

//点赞消息
public class LikeNoticeData  implements Serializable, Comparable
{
	private static final long serialVersionUID = 1L;
	
	 public String pkid = ""; //消息的ID
	 public String nickName = ""; //点赞用户的昵称
	 public String userPkid = ""; //点赞者ID
	 public String content = ""; //点赞消息内容（点我更换图片）
	 public String timeLine = ""; //点赞时间
	 public String pushResult = ""; //推送失败原因 推送结果描述 {Success（成功推送），UserOffline（用户离线），DeviceChannelIllegal（没有registerID）}
	 public String headPortrait = ""; //点赞人的头像
	 public String gender = ""; //点赞人的性别
	 public String isRead = ""; //点赞消息状态，0 未查看  1 已查看
	 public String sendTimeLine = ""; //点赞消息发送时间
	 
	 public void parse(JSONObject json)
	 {
		 pkid = JsonUtils.getString(json, "pkid");
		 userPkid = JsonUtils.getString(json, "userPkid");
		 nickName = JsonUtils.getString(json, "nickName");
		 content = JsonUtils.getString(json, "content");
		 timeLine = JsonUtils.getString(json, "timeLine");
		 pushResult = JsonUtils.getString(json, "pushResult");
		 headPortrait = JsonUtils.getString(json, "headPortrait");
		 gender = JsonUtils.getString(json, "gender");
		 isRead = JsonUtils.getString(json, "isRead");
		 sendTimeLine = JsonUtils.getString(json, "sendTimeLine");
	 }
	
	 /**
	  * Computes gap as the other notice's time minus this one's, returning -1 when the other is
	  * later, 1 when it is earlier and 0 when they are equal. For example, this at 100 and other
	  * at 200 give a gap of 100 and a result of -1, so sorting puts earlier notices first. Any
	  * object that is not a LikeNoticeData throws ClassCastException.
	  */
	 @Override
     public int compareTo(Object obj) {
		 if (!(obj instanceof LikeNoticeData)) throw new ClassCastException();
	        LikeNoticeData likeNotice = (LikeNoticeData)obj;
	        long gap = CommUtils.LongObject(likeNotice.sendTimeLine) - CommUtils.LongObject(this.sendTimeLine);
	        if(gap > 0){
	        	return -1;
	        }else if(gap < 0){
	        	return 1;
	        }
	        return 0;
	    }
}
