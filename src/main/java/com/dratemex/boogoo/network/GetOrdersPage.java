/*
 * Fetches one page of the user's orders, filtered by a status string, and hands an ArrayList of
 * OrderData to the callback. getParams adds the token, the page number, a fixed page size and the
 * status. getAction returns the list endpoint. parse needs a "datas" object holding a "list" array
 * and reports a failure with an empty code and app_net_error when either is missing.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.OrderData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单列表
 */
public class GetOrdersPage extends BaseHttpUtils {
    public GetOrdersPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject datas = JsonUtils.getJSONObject(response, "datas");
        if (datas != null) {
            // A "datas" object without a "list" array fails the same way as a missing "datas". An
            // empty array instead succeeds with an empty list.
            JSONArray array = JsonUtils.getJSONArray(datas, "list");
            ArrayList<OrderData> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    OrderData data = new OrderData();
                    // Each element is parsed into its own OrderData and appended in array order,
                    // so list positions match the order of the reply.
                    data.parse(JsonUtils.getObjFromArray(array, i));
                    list.add(data);
                }
                if (callBack != null)
                    callBack.onSuccess(list);
            } else {
                if (callBack != null)
                    callBack.onFailure("", App.getResString(R.string.app_net_error));
            }
        } else {
            if (callBack != null)
                callBack.onFailure("", App.getResString(R.string.app_net_error));
        }
    }

    public RequestParams getParams(String pageNo, String status) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("pageNo", pageNo);
        // The page size is fixed at ten. pageNo and status are passed through as strings without
        // any checks.
        params.add("pageSize", "10");
        params.add("status", status);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/order/list";
    }
}
