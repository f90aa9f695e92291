/*
 * Reports another user by pkid, sending the UserManager token with it. parse ignores the reply and
 * always reports a fixed success message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 举报用户
 */
public class ReportUserPage extends BaseHttpUtils {
    public ReportUserPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        // The response body is never read, so any reply that reaches parse is reported as success.
        if (callBack != null)
            callBack.onSuccess("操作成功");
    }

    public RequestParams getParams(String userPkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("userPkid", userPkid);//举报用户Pkid
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/illegal/report";
    }
}
