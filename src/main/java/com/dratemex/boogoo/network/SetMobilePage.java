/*
 * Changes the account's mobile number. It sends the new number and its SMS code with the
 * UserManager token, and parse always reports a fixed success message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 设置手机
 */
public class SetMobilePage extends BaseHttpUtils {
    public SetMobilePage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        if (callBack != null)
            callBack.onSuccess("提交成功");
    }

    public RequestParams getParams(String mobile, String code) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("mobile", mobile);
        // The code is sent as given; no format or length check is done here.
        params.add("code", code);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/modmobile";
    }
}
