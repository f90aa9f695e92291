/*
 * Fetches the user's tickets and hands an ArrayList of TicketData to the callback. getParams adds
 * the token, the page number and a page size. getAction returns the ecoupon endpoint. parse needs
 * a "datas" object with a "list" array and reports a failure with an empty code and app_net_error
 * when either is missing.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.TicketData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取票券列表
 */
public class GetTicketPage extends BaseHttpUtils {
    public GetTicketPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject response) {
        JSONObject datas = JsonUtils.getJSONObject(response, "datas");
        if (datas != null) {
            // A missing "list" array counts as a failure, while an empty one succeeds with an
            // empty list.
            JSONArray array = JsonUtils.getJSONArray(datas, "list");
            ArrayList<TicketData> list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    TicketData data = new TicketData();
                    // Elements are parsed one by one into new TicketData objects, so the list
                    // keeps the order of the reply.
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

    public RequestParams getParams(String pageNo) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("pageNo", pageNo);
        // Integer.MAX_VALUE joined to an empty string gives "2147483647", so the request asks for
        // the largest int as its page size rather than a fixed small number like the order list.
        params.add("pageSize", Integer.MAX_VALUE+"");
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/ecoupon";
    }
}
