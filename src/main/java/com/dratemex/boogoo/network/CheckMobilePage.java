/*
 * Asks /boo/phone/check about a mobile number, sending no token, and passes the datas.isExist
 * string to the callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CheckMobilePage extends BaseHttpUtils{
	
	public CheckMobilePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void parse(JSONObject jsonObject) {
		JSONObject datas = JsonUtils.getJSONObject(jsonObject, "datas");
		// A response without a datas object becomes onFailure with the network-error text;
		// otherwise isExist is forwarded as read, with no further check on its value.
		if (datas != null) {
			String isExist = JsonUtils.getString(datas, "isExist");
			if (callBack != null) {
				callBack.onSuccess(isExist);
			}
		} else {
			if (callBack != null) {
				callBack.onFailure("", App.getResString(R.string.app_net_error));
			}
		}
	}
	public RequestParams getParams(String mobile){
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		return params;
	}
	@Override
	public String getAction() {
		return "/boo/phone/check";
	}

}
