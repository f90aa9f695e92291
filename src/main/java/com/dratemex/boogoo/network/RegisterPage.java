/*
 * Registers a new account from the profile fields and an SMS code, then reports a UserData. The
 * UserData is built just as at login: the user object comes from "datas.user" and the session
 * values are set on it afterwards. A missing "datas" or "user" leads to a failure with an empty
 * code and app_net_error.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.utils.EncryUtil;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterPage extends BaseHttpUtils {
    public RegisterPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject datas = JsonUtils.getJSONObject(response, "datas");
        if (datas == null) {
            if (callBack != null)
                callBack.onFailure("", App.getResString(R.string.app_net_error));
        } else {
            // As in login, the token comes from the top level of the response, while used, like
            // and userSig come from "datas".
            String token = JsonUtils.getString(response, "token");
            String used = JsonUtils.getString(datas, "used");
            String like = JsonUtils.getString(datas, "like");
            String userSig = JsonUtils.getString(datas, "userSig");

            JSONObject user = JsonUtils.getJSONObject(datas, "user");
            if (user != null) {
                UserData data = new UserData();
                data.parse(user);
                // These values are set after data.parse(user) has run, so they are applied over
                // anything parse wrote.
                data.token = token;
                data.used = used;
                data.like = like;
                data.userSig = userSig;
                if (callBack != null)
                    callBack.onSuccess(data);
            } else {
                if (callBack != null)
                    callBack.onFailure("", App.getResString(R.string.app_net_error));
            }
        }
    }

    public RequestParams getParams(String mobile, String code, String gender, String birthday, String nickName, String imagePkid, String password) {
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        params.add("code", code);
        params.add("gender", gender);
        params.add("birthday", birthday); //// 出生日期
        params.add("nickName", nickName);
        // imagePkid and the other profile fields are sent unchanged; this method validates none of
        // them.
        params.add("imagePkid", imagePkid);
        // Only the password is hashed, with EncryUtil.MD5 as in login, so a login with the same
        // password sends the same digest.
        params.add("password", EncryUtil.MD5(password));
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/registerNew";
    }
}
