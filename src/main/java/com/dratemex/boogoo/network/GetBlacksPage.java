/*
 * Fetches one page of the user's blacklist, 10 entries per page, and converts each element of
 * datas.list into a BlackData. The request carries the token and page number from getParams to the
 * path from getAction. A response lacking datas or list is reported through onFailure with the
 * shared network-error message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.BlackData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlacksPage extends BaseHttpUtils {

    public GetBlacksPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            JSONArray jsonArray = JsonUtils.getJSONArray(datas,"list");
            // Elements are parsed in array order, so the list keeps the server's ordering; an
            // empty array gives an empty list, not a failure.
            ArrayList<BlackData> arrayList = new ArrayList<BlackData>();
            if(jsonArray!=null){
                for(int i =0; i<jsonArray.length();i++){
                    BlackData data = new BlackData();
                    data.parse(JsonUtils.getObjFromArray(jsonArray,i));
                    arrayList.add(data);
                }
                if(callBack!=null){
                    callBack.onSuccess(arrayList);
                }
            }else{
                // Both failure branches use an empty code and the same message text, so the caller
                // cannot tell a missing list from a missing datas.
                if(callBack!=null){
                    callBack.onFailure("", App.getResString(R.string.app_net_error));
                }
            }
        }else if(callBack!=null){
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }
    }

    public RequestParams getParams(String pageNo) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("pageNo", pageNo);//分页码
        params.add("pageSize", "10");//每页条数
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/my/blacklist";
    }
}
