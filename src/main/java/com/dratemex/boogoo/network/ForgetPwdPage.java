/*
 * Resets a password through /boo/forget/pwd using a mobile number and code, and on success
 * assembles a UserData from the reply so the caller receives a filled-in user.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.utils.EncryUtil;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ForgetPwdPage extends BaseHttpUtils{
	public ForgetPwdPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		JSONObject datas = JsonUtils.getJSONObject(jsonObject, "datas");
		if (datas == null) {
			if (callBack != null) {
				callBack.onFailure("", App.getResString(R.string.app_net_error));
			}
		} else {
			// token comes from the top-level response, while used, like and userSig come from
			// datas.
			String token = JsonUtils.getString(jsonObject, "token");
			String used = JsonUtils.getString(datas, "used");
			String like = JsonUtils.getString(datas, "like");
			String userSig = JsonUtils.getString(datas, "userSig");
			
			JSONObject user = JsonUtils.getJSONObject(datas, "user");
			
			// A datas object without a user object still counts as failure, so onSuccess only ever
			// receives a UserData built from datas.user.
			if (user != null) {
				UserData data = new UserData();
				data.parse(user);
				data.token = token;
				data.used = used;
				data.like = like;
				data.userSig = userSig;
				if (callBack != null) {
					callBack.onSuccess(data);
				}
			} else {
				if (callBack != null) {
					callBack.onFailure("", App.getResString(R.string.app_net_error));
				}
			}
		}
	}

	public RequestParams getParams(String mobile, String code, String password){
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("code", code);
		// The password is hashed with EncryUtil.MD5 before it is sent; mobile and code go as
		// given.
		params.add("password", EncryUtil.MD5(password));
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/forget/pwd";
	}

}
