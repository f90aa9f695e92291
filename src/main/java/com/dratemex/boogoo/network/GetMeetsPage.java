/*
 * Fetches one page of meet entries, 15 per page, filtered by gender and travel flag, and parses
 * each element of datas.list into a MeetData. getParams adds the token and paging values first,
 * then the two filters passed by the caller. Absent datas or list leads to onFailure with the
 * shared network-error text.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMeetsPage extends BaseHttpUtils {

    public GetMeetsPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            JSONArray jsonArray = JsonUtils.getJSONArray(datas,"list");
            ArrayList<MeetData> arrayList = new ArrayList<MeetData>();
            if(jsonArray!=null){
                for(int i =0; i<jsonArray.length();i++){
                    MeetData data = new MeetData();
                    // Each element is read by index and parsed into a fresh bean, which keeps the
                    // array's order in the list.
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

    public RequestParams getParams(String pageNo,String sex,String type) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("pageNo", pageNo);//分页码
        params.add("pageSize", "15");//每页条数
        // Unlike the optional filters in the activity list request, gender and travelFlag are
        // added without an emptiness check, so they are sent whatever the caller passes.
        params.add("gender", sex);
        params.add("travelFlag", type);

        return params;
    }

    @Override
    public String getAction() {
        return "/boo/meet/list";
    }
}
