/*
 * Asks whether an activity, given by pkid, has an attService value and hands that value to the
 * callback as a raw string. If "datas" is missing, it reports a failure with an empty code and
 * app_net_error.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 是否需要服务
 */
public class HaveServicePage extends BaseHttpUtils {
    public HaveServicePage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject datas = JsonUtils.getJSONObject(response, "datas");
        if (datas != null) {
            // attService is passed on without any parsing or check. If the key is absent, the
            // callback gets whatever JsonUtils.getString returns for a missing key.
            String attService=JsonUtils.getString(datas,"attService");
            if(callBack != null)
                callBack.onSuccess(attService);
        } else {
            if (callBack != null)
                callBack.onFailure("", App.getResString(R.string.app_net_error));
        }
    }

    public RequestParams getParams(String pkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("pkid", pkid);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/activity/travel";
    }
}
