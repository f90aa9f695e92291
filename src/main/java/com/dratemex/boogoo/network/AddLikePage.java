/*
 * Posts to /boo/like/express with the session token and a userPkid, then turns the response into a
 * LikeResultData for the callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.LikeResultData;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddLikePage extends BaseHttpUtils{
	public AddLikePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		// Unlike the actions that ignore the body, a null response here is treated as failure and
		// reported with the app's network-error text and an empty first argument.
		if (jsonObject != null) {
			LikeResultData data = new LikeResultData();
			data.parse(jsonObject);
			if (callBack != null) {
				callBack.onSuccess(data);
			}
		} else {
			if (callBack != null) {
				callBack.onFailure("", App.getResString(R.string.app_net_error));
			}
		}
	}

	public RequestParams getParams(String userPkid){
		RequestParams params = new RequestParams();
		params.add("token", UserManager.getInstance().getToken());
		params.add("userPkid", userPkid);
		// times is always sent as the literal value 1.
		params.add("times", "1");
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/like/express";
	}

}
