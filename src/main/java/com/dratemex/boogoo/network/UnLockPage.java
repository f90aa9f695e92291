/*
 * Builds a lock give-up request for /boo/lock/giveup from the session token and a pkid. parse
 * reports a fixed success message for whatever object it is given, null included, without reading
 * any field.
 */
package com.dratemex.boogoo.network;

import android.util.Log;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UnLockPage extends BaseHttpUtils {

    public UnLockPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if(callBack!=null){
            callBack.onSuccess("操作成功");
        }
    }

    public RequestParams getParams(String pkid) {
        RequestParams params = new RequestParams();
        // Logs the pkid at debug level under an empty tag.
        Log.d("","dbg:pkid:"+pkid);
        params.add("token", UserManager.getInstance().getToken());
        params.add("pkid",pkid);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/lock/giveup";
    }
}
