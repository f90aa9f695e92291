/*
 * Loads the carousel data for the activity screen as one ActionHeadData object. getParams sends
 * only the user token, and parse hands the whole datas object to ActionHeadData.parse rather than
 * walking a list.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.ActionHeadData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetBannerPage extends BaseHttpUtils {

    public GetBannerPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            ActionHeadData data = new ActionHeadData();
            // The bean reads its own fields out of datas, and the result goes to onSuccess
            // whatever it finds, so only a missing datas object is reported as a failure.
            data.parse(datas);

            if(callBack!=null){
                callBack.onSuccess(data);
            }
        }else if(callBack!=null){
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }

    }

    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/activity/carousel";
    }
}
