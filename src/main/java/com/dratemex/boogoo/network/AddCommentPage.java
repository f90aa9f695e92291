/*
 * Builds and answers the /boo/news/comment/submit request: getParams sends the session token, the
 * articlePkid and the text under the key content, and parse hands a fixed string to the callback
 * without reading the body.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddCommentPage extends BaseHttpUtils{
	public AddCommentPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		if (callBack != null) {
			callBack.onSuccess("评论成功");
		}
	}

	public RequestParams getParams(String articlePkid, String text){
		RequestParams params = new RequestParams();
		params.add("token", UserManager.getInstance().getToken());
		params.add("articlePkid", articlePkid);
		params.add("content", text);
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/news/comment/submit";
	}

}
