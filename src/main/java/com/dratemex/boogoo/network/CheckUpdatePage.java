/*
 * Queries /boo/set/list.do with the app version and a fixed platform value, then unwraps
 * datas.version into an UpDate for the callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.UpDate;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CheckUpdatePage extends BaseHttpUtils{
	public CheckUpdatePage(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		JSONObject datas = JsonUtils.getJSONObject(jsonObject, "datas");
		// Both levels must be present: a missing datas or a missing version each lead to onFailure
		// with the network-error text, so the callback never gets an UpDate parsed from partial
		// data.
		if (datas != null) {
			JSONObject version = JsonUtils.getJSONObject(datas, "version");
			if (version != null) {
				UpDate data = new UpDate();
				data.parse(version);
				if (callBack != null) {
					callBack.onSuccess(data);
				}
			} else if (callBack != null) {
				callBack.onFailure("", App.getResString(R.string.app_net_error));
			}
		} else {
			if (callBack != null) {
				callBack.onFailure("", App.getResString(R.string.app_net_error));
			}
		}
	}

	public RequestParams getParams(String version){
		RequestParams params = new RequestParams();
		params.add("version",version);
		// platform is always the literal 1.
		params.add("platform", "1");
		return params;
	}
	
	@Override
	public String getAction() {
		return "/boo/set/list.do";
	}

}
