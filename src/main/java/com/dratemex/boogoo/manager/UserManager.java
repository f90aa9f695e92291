/*
 * Keeps the signed-in user's UserData in a lazily created singleton, loaded from user.bat under
 * FileUtils.ROOT when the instance is first built. saveUserData writes the file, replaces the
 * cached copy and pushes nickname and avatar to the Tencent IM profile. The getters read only the
 * cached copy and fall back to defaults when no user is stored.
 */
package com.dratemex.boogoo.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.utils.FileUtils;
import com.dratemex.boogoo.utils.ObjectUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

import java.io.File;

public class UserManager{
     private String fileName = "user.bat";
     private UserData userData;
     private static UserManager userInstence = null;
     
     /**
      * Runs only on the first getInstance call; if loading returns null, userData stays null and
      * every getter returns its default.
      */
     private UserManager(){
    	Object obj = ObjectUtils.loadObjectData(FileUtils.ROOT + File.separator + fileName);
    	if(obj != null){
    		userData = (UserData)obj;
    	}
     }
     
     public static UserManager getInstance(){
    	 if(userInstence == null){
    		 userInstence = new UserManager();
    	 }
    	 return userInstence;
     }
     
     /**
      * When a cached user has a non-empty pwd, that value overwrites data.pwd, even a non-empty
      * one, so the stored password survives every save.
      */
     public void saveUserData(UserData data){
    	 if(userData != null && !TextUtils.isEmpty(userData.pwd) && data != null){
    		 data.pwd = userData.pwd;
    	 }
    	 // The file is written before the cache and IM profile change; a null data is still passed
    	 // to saveObjectData and becomes the cached value, while setTIMUser ignores it.
    	 ObjectUtils.saveObjectData(data, FileUtils.ROOT + File.separator + fileName);
    	 userData = data;
    	 setTIMUser(data);
     }
     
     public UserData getUserData(){
    	return userData;
     }
     
     public String getToken(){
    	 String token = "";
    	 if(userData != null){
    		 token = userData.token;
    	 }
    	 return token;
     }
     
     public String getUserSig(){
    	 String userSig = "";
    	 if(userData != null){
    		 userSig = userData.userSig;
    	 }
    	 return userSig;
     }
     
     public String getNickName(){
    	 String nickname = "";
    	 if(userData != null){
    		 nickname = userData.nickName;
    	 }
    	 return nickname;
     }
     
     public String getPkid(){
    	 String pkid = "";
    	 if(userData != null){
    		 pkid = userData.pkid;
    	 }
    	 return pkid;
     }
     
     public String getIcon(){
    	 String icon = "";
    	 if(userData != null){
    		 icon = userData.headPortrait;
    	 }
    	 return icon;
     }
     
     public String getMobile(){
    	 String mobile = "";
    	 if(userData != null){
    		 mobile = userData.mobile;
    	 }
    	 return mobile;
     }
     
     /**
      * Maps gender "1" to 男 and "2" to 女; any other code, or no stored user, gives 保密.
      */
     public String getSexName(){
    	 String sex = "保密";
    	 if(userData != null){
    		 String sexid = userData.gender;
    		 if(sexid.equals("1")){
    			 sex = "男";
    		 }else if(sexid.equals("2")){
    			 sex = "女";
    		 }
    	 }
    	 return sex;
     }
     
     /**
      * Asynchronous profile update; the callback only logs success or the error code and text, so
      * a failure changes no state here.
      */
     public void setTIMUser(UserData user){
        if(user != null){
    		TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
   		    param.setNickname(user.nickName);
   		    param.setFaceUrl(user.headPortrait);
   		    TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
   				@Override
   				public void onSuccess() {
   					Log.d("","yhj:setUser:code:onSuccess");
   				}
   				
   				@Override
   				public void onError(int code, String desc) {
   					Log.d("","yhj:setUser:code:"+code + "---dis:"+desc);
   				}
   			});
    	 }
      }
}
