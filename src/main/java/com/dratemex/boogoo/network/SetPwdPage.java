/*
 * Changes the password. It sends MD5 digests of the current, new and repeated password with the
 * UserManager token, and parse always reports a fixed success message without reading the reply.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.EncryUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 设置密码
 */
public class SetPwdPage extends BaseHttpUtils {
    public SetPwdPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        if (callBack != null)
            callBack.onSuccess("提交成功");
    }

    public RequestParams getParams(String password, String newpassword, String repassword) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        // Each password is hashed on its own. Equal inputs give equal digests, so a match between
        // newpassword and repassword still shows after hashing.
        params.add("password", EncryUtil.MD5(password));
        params.add("newpassword", EncryUtil.MD5(newpassword));
        params.add("repassword", EncryUtil.MD5(repassword));
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/modpwd";
    }
}
