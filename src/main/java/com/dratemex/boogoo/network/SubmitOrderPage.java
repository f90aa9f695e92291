/*
 * Builds an activity order request for /boo/activity/order and reads the created order id from the
 * reply. getParams sends the token plus eight caller-supplied strings, and parse looks for a
 * "datas" object and hands its "orderPkid" to onSuccess, or reports a network error with an empty
 * code when "datas" is absent.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SubmitOrderPage extends BaseHttpUtils {

    public SubmitOrderPage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject obj = JsonUtils.getJSONObject(jsonObject, "datas");
        if(obj!=null){
            String pkid = JsonUtils.getString(obj,"orderPkid");
            if(callBack!=null){
                callBack.onSuccess(pkid);
            }
        }else {
            if(callBack!=null){
                callBack.onFailure("", App.getResString(R.string.app_net_error));
            }
        }
    }

    /**
     * Argument names differ from the names sent: coupons goes out as ecouponPkids, pstrGuestinfos
     * as guestInfos, isLikes as isAllUseLike and likevalues as useLikeNum.
     */
    public RequestParams getParams(String activityPkid,String travelPkid,
                                   String coupons,String pstrGuestinfos,String isLikes,
                                   String likevalues,String amount,String payAmount) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("activityPkid",activityPkid);
        params.add("travelPkid",travelPkid);
        params.add("ecouponPkids",coupons);
        params.add("guestInfos",pstrGuestinfos);
        params.add("isAllUseLike",isLikes);
        params.add("useLikeNum",likevalues);
        params.add("amount",amount);
        params.add("payAmount",payAmount);

        return params;
    }

    @Override
    public String getAction() {
        return "/boo/activity/order";
    }
}
