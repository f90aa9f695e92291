/*
 * Fetches one page of the activity list, optionally filtered, and parses it into ActionData beans.
 * getParams sends the token, page number, sort order and a page size of 10, adding each filter
 * only when its string is non-empty. parse copies the page-level last value from datas onto every
 * item, so each bean carries it on its own.
 */
package com.dratemex.boogoo.network;

import android.text.TextUtils;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.ActionData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表
 */

public class GetActionsPage extends BaseHttpUtils {

    public GetActionsPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        // Unlike the other list requests here, a missing datas or list never reaches onFailure:
        // the callback gets this list, which is empty in that case.
        ArrayList<ActionData> arrayList = new ArrayList<ActionData>();
        int last = JsonUtils.getInt(datas, "last");
        if(datas!=null){
            JSONArray jsonArray = JsonUtils.getJSONArray(datas,"list");
            if(jsonArray!=null){
                for(int i =0; i<jsonArray.length();i++){
                    ActionData actionData = new ActionData();
                    actionData.parse(JsonUtils.getObjFromArray(jsonArray,i));
                    actionData.last=last;
                    arrayList.add(actionData);
                }
            }
        }
        if(callBack!=null){
            callBack.onSuccess(arrayList);
        }
    }

    public RequestParams getParams(String pageNo,String orderBy,String actionDays,String actionSort,String actionPrice) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("pageNo", pageNo);//分页码
        // orderBy is added without the emptiness check used for the three filters below, so an
        // empty filter such as actionDays "" leaves activityDaysStr out of the request entirely.
        params.add("orderBy", orderBy);
        if(!TextUtils.isEmpty(actionDays)){
            params.add("activityDaysStr", actionDays);
        }
        if(!TextUtils.isEmpty(actionSort)){
            params.add("activityItems", actionSort);
        }
        if(!TextUtils.isEmpty(actionPrice)){
            params.add("activityPriceRangeStr", actionPrice);
        }
        params.add("pageSize", "10");//每页条数
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/activity/list";
    }
}
