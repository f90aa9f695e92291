/*
 * Reads one setting value from the set list endpoint, and the public key field chooses which field
 * of datas is returned. getParams sends only a type, which the no-argument form sets to "3"; no
 * token is added.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetBackPage extends BaseHttpUtils {

    /**
     * Set this before the response is parsed; parse looks up datas by this name and returns that
     * field's value through onSuccess.
     */
    public String key="";

    public GetBackPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            String value = JsonUtils.getString(datas, key);
            if(callBack!=null){
                callBack.onSuccess(value);
            }
        }else if(callBack!=null){
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }

    }

    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("type", "3");
        return params;
    }

    public RequestParams getParams(String type) {
        RequestParams params = new RequestParams();
        params.add("type", type);
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/set/list.do";
    }
}
