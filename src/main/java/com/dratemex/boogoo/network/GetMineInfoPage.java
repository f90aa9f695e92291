/*
 * Loads the signed-in user's profile and builds a UserData from datas.user. It then adds the used
 * and like values from datas, and the token and user signature held by UserManager. Failure is
 * reported when either datas or its user object is missing, so onSuccess only receives a filled
 * UserData.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetMineInfoPage extends BaseHttpUtils {

    public GetMineInfoPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas==null){
            if(callBack!=null){
                callBack.onFailure("", App.getResString(R.string.app_net_error));
            }
        }else{
            // These are read from datas, not from user, so they sit beside the user object in the
            // response and are copied onto the bean after parsing.
            String used = JsonUtils.getString(datas,"used");
            String like = JsonUtils.getString(datas,"like");

            JSONObject user = JsonUtils.getJSONObject(datas,"user");
            if(user!=null){
                UserData userData = new UserData();
                userData.parse(user);
                // These are set after userData.parse, so the locally held token and signature
                // replace anything parse might have filled from the response.
                userData.token=UserManager.getInstance().getToken();
                userData.used = used;
                userData.like = like;
                userData.userSig=UserManager.getInstance().getUserSig();

                if (callBack!=null){
                    callBack.onSuccess(userData);
                }
            }else if(callBack!=null)
            {
                callBack.onFailure("", App.getResString(R.string.app_net_error));
            }
        }
    }

    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/info/detail";
    }
}
