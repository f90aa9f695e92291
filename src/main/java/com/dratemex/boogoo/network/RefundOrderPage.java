/*
 * Cancels an order by sending its pkid to the refund endpoint with the UserManager token. parse
 * ignores the reply and always reports a fixed success message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 取消订单
 */
public class RefundOrderPage extends BaseHttpUtils {
    public RefundOrderPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        if (callBack != null)
            callBack.onSuccess("操作成功");
    }

    public RequestParams getParams(String orderPkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        // The method takes orderPkid, but the server field name is plain "pkid".
        params.add("pkid", orderPkid);//订单Pkid
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/activity/refund";
    }
}
