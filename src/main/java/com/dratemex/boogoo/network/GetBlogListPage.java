/*
 * Requests one page of news articles, 10 per page, and returns them as a single BlogListData built
 * from the datas object. Unlike the list requests beside it, parse does not walk datas.list
 * itself; BlogListData.parse reads whatever it needs from datas.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.BlogListData;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetBlogListPage extends BaseHttpUtils {

    public GetBlogListPage(HttpCallBack httpCallBack) {
        this.callBack = httpCallBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject datas = JsonUtils.getJSONObject(jsonObject,"datas");
        if(datas!=null){

            BlogListData blogListData = new BlogListData();
            // Only a missing datas leads to onFailure; the bean is sent to onSuccess whatever
            // fields it managed to read.
            blogListData.parse(datas);
            if(callBack!=null){
                callBack.onSuccess(blogListData);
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
        return "/boo/news/list";
    }
}
