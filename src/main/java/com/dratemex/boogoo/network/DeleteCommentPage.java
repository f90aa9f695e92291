/*
 * Requests /boo/news/comment/delete for one pkid with the session token and hands a fixed string
 * to the callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class DeleteCommentPage extends BaseHttpUtils{
	public DeleteCommentPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		// Without a callBack the result is dropped silently; the response is never read either
		// way.
		if (callBack != null) {
			callBack.onSuccess("操作成功");
		}
	}

	public RequestParams getParams(String pkid){
		RequestParams params = new RequestParams();
		params.add("token", UserManager.getInstance().getToken());
		params.add("pkid", pkid);
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/news/comment/delete";
	}

}
