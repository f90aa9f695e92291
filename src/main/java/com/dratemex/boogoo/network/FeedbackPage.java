/*
 * Submits free text to /boo/my/feedback along with the session token and reports a fixed string to
 * the callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class FeedbackPage extends BaseHttpUtils{
	public FeedbackPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		if (callBack != null) {
			callBack.onSuccess("提交成功");
		}
	}

	public RequestParams getParams(String content){
		RequestParams params = new RequestParams();
		params.add("token", UserManager.getInstance().getToken());
		// content is sent as given; no length or empty check happens here.
		params.add("content", content);
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/my/feedback";
	}

}
