package com.dratemex.boogoo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dratemex.boogoo.event.PaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat calls this screen back with its answer to PayActivity's PayReq. A paid answer posts
 * PaySuccessEvent; a cancel or an error is told as PayActivity tells Alipay's. It then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new PaySuccessEvent());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
