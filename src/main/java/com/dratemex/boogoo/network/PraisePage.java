/*
 * Likes a news article given by its pkid. The request carries the UserManager token, and parse
 * ignores the reply and always reports a fixed success message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 给新闻点赞
 */
public class PraisePage extends BaseHttpUtils {
    public PraisePage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        // No field of the response is read, so success here only means a reply reached parse.
        if (callBack != null)
            callBack.onSuccess("点赞成功");
    }

    public RequestParams getParams(String articlePkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("articlePkid", articlePkid);//新闻Pkid
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/news/praise";
    }
}
