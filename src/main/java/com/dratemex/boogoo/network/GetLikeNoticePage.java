/*
 * Requests one page of like notices, 20 per page, and converts each element of datas.list into a
 * LikeNoticeData. getParams adds the token and the caller's page number, and getAction names the
 * like-notice endpoint. When datas or list is missing, onFailure receives an empty code and the
 * shared network-error text.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.LikeNoticeData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLikeNoticePage extends BaseHttpUtils {

    public GetLikeNoticePage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            JSONArray jsonArray = JsonUtils.getJSONArray(datas,"list");
            // An empty array yields an empty list through onSuccess, so a caller paging through
            // notices sees a short or empty list rather than a failure.
            ArrayList<LikeNoticeData> arrayList = new ArrayList<LikeNoticeData>();
            if(jsonArray!=null){
                for(int i =0; i<jsonArray.length();i++){
                    LikeNoticeData data = new LikeNoticeData();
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

    public RequestParams getParams(String pageNo) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("pageNo", pageNo);//分页码
        // Notice pages use 20 items, the same as activity notices, whereas most other lists here
        // use 10.
        params.add("pageSize", "20");//每页条数
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/notice/like";
    }
}
