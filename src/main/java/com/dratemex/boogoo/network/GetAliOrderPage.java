/*
 * Asks the server for an Alipay order string for the activity identified by pkid and passes that
 * string back. getParams sends the user token with the pkid. parse hands datas.orderString to
 * onSuccess, or the shared network-error text to onFailure when datas is absent.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetAliOrderPage extends BaseHttpUtils {

    public GetAliOrderPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            // Only datas itself is checked; a missing orderString field is still passed to
            // onSuccess as whatever JsonUtils.getString returns for it.
            String orderString = JsonUtils.getString(datas,"orderString");
            if(callBack!=null){
                callBack.onSuccess(orderString);
            }
        }else if(callBack!=null){
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }

    }

    public RequestParams getParams(String pkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("pkid",pkid);//pkid

        return params;
    }

    @Override
    public String getAction() {
        return "/boo/activity/alipay";
    }
}
