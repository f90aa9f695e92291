/*
 * Declares a request whose action is the bare path "returnProduct"; its parse leaves the response
 * unread and calls no callback.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;

import org.json.JSONObject;

public class TimePage extends BaseHttpUtils {

    public TimePage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public String getAction() {
        return "returnProduct";
    }

}
