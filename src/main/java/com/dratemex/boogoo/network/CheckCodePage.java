/*
 * Submits a mobile number, a code and an smsFtl value to /boo/code/check and signals the callback
 * with a fixed string.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CheckCodePage extends BaseHttpUtils{
	public CheckCodePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		if (callBack != null) {
			callBack.onSuccess("提交成功");
		}
	}

	public RequestParams getParams(String mobile, String code, String smsFtl){
		// No session token is added; the request depends only on the three arguments.
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("code", code);
		params.add("smsFtl", smsFtl);
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/code/check";
	}

}
