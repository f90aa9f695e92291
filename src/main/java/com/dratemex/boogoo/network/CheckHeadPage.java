package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 校验头像: uploads the chosen photo; the server checks it and stores it, and answers the stored
 * image's pkid. A rejected photo comes back as error "4008". With a token the photo becomes that
 * user's head picture; without one (registering) the pkid is sent on with the registration.
 */
public class CheckHeadPage extends BaseHttpUtils {

    public CheckHeadPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject, "datas");
        if (datas != null) {
            if (callBack != null) {
                callBack.onSuccess(JsonUtils.getString(datas, "pkid"));
            }
        } else if (callBack != null) {
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }
    }

    public RequestParams getParams(String path) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    public RequestParams getParams(String path, String token) {
        RequestParams params = getParams(path);
        params.add("token", token);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/head/upload";
    }
}
