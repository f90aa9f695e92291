/*
 * Builds and interprets a user-info update request sent to /boo/my/info/update. Callers build
 * params through either getParams overload, each starting with the session token from UserManager,
 * and parse turns the reply into a callBack result: any non-null JSON counts as success and null
 * as a network failure with code "-1".
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SetUserInfoPage extends BaseHttpUtils {

    public SetUserInfoPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Success is judged only by the object being non-null; no field inside it is read.
        if (jsonObject != null) {
            if(callBack!=null){
                callBack.onSuccess("修改成功");
            }
        } else {
            if(callBack!=null){
                callBack.onFailure("-1", App.getResString(R.string.app_net_error));
            }
        }
    }

    public RequestParams getParams(String key,String value) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add(key,value);
        return params;
    }

    /**
     * Each map entry becomes one parameter after the token, in HashMap iteration order; an empty
     * map yields a request carrying only the token.
     */
    public RequestParams getParams(HashMap<String,String> map) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        Set<Map.Entry<String, String>> set = map.entrySet();
        Map.Entry<String, String> entry;
        String key = null;
        String val = null;
        for (Iterator<Map.Entry<String, String>> iter = set.iterator(); iter.hasNext();) {
            entry = iter.next();
            key = entry.getKey();
            val = entry.getValue();
            params.add(key, val);
        }
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/info/update";
    }
}
