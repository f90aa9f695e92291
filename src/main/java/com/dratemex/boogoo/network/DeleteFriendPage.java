/*
 * Sends /boo/friend/delete with the session token and a userPkid and reports a fixed string to the
 * callback.
 */
package com.dratemex.boogoo.network;

import android.util.Log;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class DeleteFriendPage extends BaseHttpUtils{
	
	public DeleteFriendPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		if (callBack != null) {
			callBack.onSuccess("操作成功");
		}
	}
	public RequestParams getParams(String userPkid){
		RequestParams params = new RequestParams();
		// The userPkid is written to the debug log, with an empty tag, each time the parameters
		// are built.
		Log.d("","yhj:userPkid:" + userPkid);
		params.add("token", UserManager.getInstance().getToken());
		params.add("userPkid", userPkid);
		return params;
	}
	@Override
	public String getAction() {
		return "/boo/friend/delete";
	}

}
