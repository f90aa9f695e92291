/*
 * Requests /boo/lock/add for a user and returns the response's canAttention string to the
 * callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddLockPage extends BaseHttpUtils{
	public AddLockPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		// canAttention is read from the top level of the response, not from a datas object, and is
		// passed on without a null or value check.
		String string = JsonUtils.getString(jsonObject, "canAttention");
		if (callBack != null) {
			callBack.onSuccess(string);
		}
	}

	public RequestParams getParams(String userPkid){
		RequestParams params = new RequestParams();
		params.add("token", UserManager.getInstance().getToken());
		params.add("pkid", userPkid);
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/lock/add";
	}

}
