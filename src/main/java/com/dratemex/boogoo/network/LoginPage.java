/*
 * Logs in with a mobile number and password and reports a UserData. parse builds that UserData
 * from "datas.user", plus the session values the server returns alongside it. A missing "datas" or
 * a missing "user" leads to a failure with an empty code and app_net_error.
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
 * 登录
 */
public class LoginPage extends BaseHttpUtils {
    public LoginPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject datas = JsonUtils.getJSONObject(response, "datas");
        if (datas == null) {
            if (callBack != null)
                callBack.onFailure("", App.getResString(R.string.app_net_error));
        } else {
            // The token is read from the top level of the response, while used, like and userSig
            // are read from "datas". Mixing up the two sources would leave the token empty.
            String token = JsonUtils.getString(response, "token");
            String used = JsonUtils.getString(datas, "used");
            String like = JsonUtils.getString(datas, "like");
            String userSig= JsonUtils.getString(datas, "userSig");

            JSONObject user = JsonUtils.getJSONObject(datas, "user");
            if (user != null) {
                UserData data = new UserData();
                data.parse(user);
                // These four values are assigned after data.parse(user), so they are set on top of
                // whatever parse filled from the user object.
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

    public RequestParams getParams(String mobile, String pwd) {
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        // Only the MD5 digest from EncryUtil goes out as the password, while the mobile number is
        // sent as typed.
        params.add("password", EncryUtil.MD5(pwd));
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/login";
    }
}
