/*
 * Asks the server to send an SMS code to a mobile number. It is one of the few requests here
 * without a token. parse ignores the reply body and always reports the same fixed success message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取手机验证码
 */
public class GetPhoneCodePage extends BaseHttpUtils {
    public GetPhoneCodePage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        if (callBack != null)
            callBack.onSuccess("短信验证码已发送");
    }

    public RequestParams getParams(String mobile, String smsFtl) {
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        // Neither the number nor smsFtl is checked or trimmed here; both go to the server as
        // given.
        params.add("smsFtl", smsFtl);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/sms/code";
    }
}
