/*
 * Sends a like to another user and reports the reply's "canSendLike" string as success. The value
 * is read from the top level of the response, not from "datas", and nothing in the reply can make
 * parse report a failure.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 给用户点赞
 */
public class LikeUserPage extends BaseHttpUtils {
    public LikeUserPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        // No null or value check is made, so the callback gets whatever JsonUtils.getString
        // returns, even when the key is absent.
        String canSendLike = JsonUtils.getString(response, "canSendLike");
        if (callBack != null)
            callBack.onSuccess(canSendLike);
    }

    public RequestParams getParams(String userPkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("userPkid", userPkid);
        params.add("amount", "1");//表示发送一个赞
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/like/express";
    }
}
