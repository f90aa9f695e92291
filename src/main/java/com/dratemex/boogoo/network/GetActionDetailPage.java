/*
 * Loads /boo/activity/detail for one pkid and turns the datas object into an ActionDetailData
 * delivered through onSuccess.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetActionDetailPage extends BaseHttpUtils{
	public GetActionDetailPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		JSONObject datas = JsonUtils.getJSONObject(jsonObject, "datas");
		// Parsing happens before the callBack null check, so the object is built even when nobody
		// receives it.
		if (datas != null) {
			ActionDetailData data = new ActionDetailData();
			data.parse(datas);
			if (callBack != null) {
				callBack.onSuccess(data);
			}
		} else {
			if (callBack != null) {
				callBack.onFailure("", App.getResString(R.string.app_net_error));
			}
		}
	}

	public RequestParams getParams(String pkid){
		RequestParams params = new RequestParams();
		// The token is read from UserManager each time getParams runs, so a changed token is
		// picked up by the next call.
		params.add("token", UserManager.getInstance().getToken());
		params.add("pkid", pkid);
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/activity/detail";
	}

}
