/*
 * Fetches /boo/activity/selcons using only the session token and converts datas into a FilterData
 * for the callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.FilterData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetActionFilterPage extends BaseHttpUtils{
	public GetActionFilterPage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		JSONObject datas = JsonUtils.getJSONObject(jsonObject, "datas");
		// A missing datas object yields onFailure with the network-error text; a present one is
		// parsed in full by FilterData.parse before the callback is checked.
		if (datas != null) {
			FilterData data = new FilterData();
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

	/**
	 * Takes no arguments; the request carries nothing but the token.
	 */
	public RequestParams getParams(){
		RequestParams params = new RequestParams();
		params.add("token", UserManager.getInstance().getToken());
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/activity/selcons";
	}

}
