/*
 * Fetches one page of comments on a news article, 10 per page, and parses each element of
 * datas.list into a CommentData. getParams needs both the page number and the article's pkid, and
 * it also writes the pkid to the debug log. Missing datas or list ends in onFailure with the
 * shared network-error text; an empty list is still a success.
 */
package com.dratemex.boogoo.network;

import android.util.Log;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.CommentData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCommentsPage extends BaseHttpUtils {

    public GetCommentsPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){
            JSONArray jsonArray = JsonUtils.getJSONArray(datas,"list");
            ArrayList<CommentData> arrayList = new ArrayList<CommentData>();
            if(jsonArray!=null){
                for(int i =0; i<jsonArray.length();i++){
                    CommentData data = new CommentData();
                    // getObjFromArray fetches element i as an object for the bean to read; the
                    // loop runs from 0 to length-1, so every element becomes exactly one bean.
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
            // Reached when datas is absent; the error code is empty and the message comes from the
            // app's string resources.
            callBack.onFailure("", App.getResString(R.string.app_net_error));
        }
    }

    public RequestParams getParams(String pageNo,String articlePkid) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());//用户令牌
        params.add("articlePkid", articlePkid);//文章id
        Log.d("","dbg:articlePkid:"+articlePkid);
        params.add("pageNo", pageNo);//分页码
        params.add("pageSize", "10");//每页条数
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/news/comment/list";
    }
}
