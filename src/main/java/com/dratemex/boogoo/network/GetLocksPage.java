/*
 * Loads every lock entry for the user in one request and parses each element of datas.list into a
 * LockData. As with the friend list, paging is fixed at page 1 with a page size of
 * Integer.MAX_VALUE, so getParams takes no arguments. A missing datas or list goes to onFailure
 * with the shared network-error message.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.LockData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocksPage extends BaseHttpUtils {

    public GetLocksPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            JSONArray jsonArray = JsonUtils.getJSONArray(datas,"list");
            // An empty array still produces onSuccess with an empty list; only a missing array or
            // datas counts as failure.
            ArrayList<LockData> arrayList = new ArrayList<>();
            if(jsonArray!=null){
                for(int i =0; i<jsonArray.length();i++){
                    LockData data = new LockData();
                    data.parse(JsonUtils.getObjFromArray(jsonArray,i));
                    arrayList.add(data);
                }
                if(callBack!=null){
                    callBack.onSuccess(arrayList);
                }
            }else{
                if(callBack!=null){
                    callBack.onFailure("", App.getResString(R.string.app_net_error));
                }
            }
        }else if(callBack!=null){
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }
    }

    public RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("pageNo", "1");//分页码
        // Integer.MAX_VALUE+"" yields the string "2147483647", a size large enough that all
        // entries fit on the single requested page.
        params.add("pageSize", Integer.MAX_VALUE+"");//每页条数
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/lock/list";
    }
}
