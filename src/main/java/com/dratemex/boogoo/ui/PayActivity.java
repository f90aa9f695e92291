/*
 * Shows an order's amount and payment deadline, then lets the user pay it by Alipay or WeChat.
 * onCreate reads the order fields from the Intent, binds the views and the WeChat API, fetches the
 * order detail to start a per-second countdown, and wires the two payment rows. Both payment paths
 * first ask the server for an order for pkid. The Alipay result comes back through mHandler, and
 * success from either path arrives as a PaySuccessEvent over EventBus, which opens
 * PaySuccessActivity with the same extras. The countdown and the event subscription are both torn
 * down in onDestroy.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.PaySuccessEvent;
import com.dratemex.boogoo.event.ToActionDetail;
import com.dratemex.boogoo.netbean.OrderDetailData;
import com.dratemex.boogoo.netbean.WeixinData;
import com.dratemex.boogoo.network.GetAliOrderPage;
import com.dratemex.boogoo.network.GetOrderDetailPage;
import com.dratemex.boogoo.network.GetWeixinOrderPage;
import com.dratemex.boogoo.utils.AliPayUtils;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.PayResult;
import com.dratemex.boogoo.view.CommDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class PayActivity extends BaseFragmentActivity {

    // 微支付
    private IWXAPI api;

    private String pkid = "";
    private String title = "";
    private String desc = "";
    private String imgUrl = "";
    private String payMoney = ""; // 缴纳费用
    private String share_pkid;
    // 视图
    private LinearLayout layout_zhibobao;
    private LinearLayout layout_weixin;
    private TextView tv_time;
    private TextView tv_money;
    /**
     * Seconds left to pay. It is set from the order detail and decremented by mHandler, which
     * finishes the screen once it drops below zero.
     */
    public int lastTime = 0;

    /**
     * Only passed on to PaySuccessActivity, where it decides whether leaving returns to
     * MainActivity or just closes; it is true when the extra is absent.
     */
    private boolean backHome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registered here so onEventMainThread receives PaySuccessEvent; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        // initTitle must run first because it reads pkid, which loadData and both payment requests
        // post, and payMoney, which initView formats.
        initTitle();
        initView();
        loadData();
        initListener();
    }

    /**
     * Fetches the order detail for pkid only to learn its status and payment interval; on failure
     * it shows the server message and the countdown never starts.
     */
    private void loadData() {
        GetOrderDetailPage req = new GetOrderDetailPage(new BaseHttpUtils.HttpCallBack<OrderDetailData>() {

            @Override
            public void onSuccess(OrderDetailData data) {
                initData(data);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                hideWaitDialog();
                Toast.makeText(PayActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
        req.post(req.getParams(pkid));
    }

    /**
     * The countdown starts only for status "0" with a positive interval, read as minutes: an
     * interval of "15" gives lastTime 900, the label shows 900 seconds formatted by CommUtils, and
     * the first tick arrives one second later.
     */
    private void initData(OrderDetailData data) {
        if(data.status.equals("0")) {
            lastTime = CommUtils.IntegerObject(data.interval) * 60;
            if(lastTime > 0) {
                mHandler.sendEmptyMessageDelayed(10001, 1000);
                tv_time.setText("请在" + CommUtils.fomatSecondTime(lastTime) + "之内完成支付");
            }
        }
    }

    private void initTitle() {
        pkid = getIntent().getStringExtra("pkid");
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        imgUrl = getIntent().getStringExtra("imgUrl");
        payMoney = getIntent().getStringExtra("money");
        share_pkid = getIntent().getStringExtra("share_pkid");
        backHome = getIntent().getBooleanExtra("backHome", true);
        initTitleBar();
        setTitle("订单支付");
    }

    private void initView() {
        // The same app id is used to create and register the API before any PayReq is sent through
        // it in payByWeixin.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");

        layout_zhibobao = (LinearLayout)findViewById(R.id.layout_zhibobao);
        layout_weixin = (LinearLayout)findViewById(R.id.layout_weixin);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_money = (TextView)findViewById(R.id.tv_money);
        tv_money.setText("￥" + CommUtils.fomatMoney(payMoney));
    }

    private void initListener() {

        layout_zhibobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payByAli();
            }
        });

        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByWeixin();
            }
        });

    }

    /**
     * Requests an Alipay order string for pkid and hands it to AliPayUtils together with mHandler,
     * whose case 101 parses a String result in doAliPayResult.
     */
    private void payByAli() {
        showWaitDialog("请稍后");
        GetAliOrderPage req = new GetAliOrderPage(new BaseHttpUtils.HttpCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                hideWaitDialog();
                AliPayUtils.toPay(PayActivity.this, data, mHandler);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                hideWaitDialog();
                Toast.makeText(PayActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
        req.post(req.getParams(pkid));
    }

    /**
     * Copies the server's prepay fields into a PayReq unchanged. packageValue is the fixed
     * "Sign=WXPay" value that WeChat's app payment uses, and the other fields must match what the
     * server signed.
     */
    private void payByWeixin() {
        showWaitDialog("请稍后");

        GetWeixinOrderPage req = new GetWeixinOrderPage(new BaseHttpUtils.HttpCallBack<WeixinData>() {
            @Override
            public void onSuccess(WeixinData data) {
                hideWaitDialog();
                PayReq r = new PayReq();
                r.appId = data.appid;
                r.partnerId = data.partnerid;
                r.prepayId = data.prepayid;
                r.nonceStr = data.noncestr;
                r.timeStamp = data.timestamp;
                r.packageValue = "Sign=WXPay";
                r.sign = data.sign;
                // WeChat answers WXPayEntryActivity, which posts PaySuccessEvent when paid; this
                // screen leaves only then.
                api.sendReq(r);
            }
            @Override
            public void onFailure(String errorNo, String strMsg) {
                hideWaitDialog();
                Toast.makeText(PayActivity.this, strMsg, Toast.LENGTH_SHORT).show();
            }
        });
        req.post(req.getParams(pkid));
    }

    /**
     * Parses the raw result String and reacts only to its status code. Success posts
     * PaySuccessEvent, which this activity receives in onEventMainThread to move on to
     * PaySuccessActivity. Pending, cancelled and every other code only show a toast and keep the
     * user here to retry.
     */
    protected void doAliPayResult(Message msg) {
        Log.d("", "xyz:PayResult:"+msg.obj);
        PayResult payResult = new PayResult((String) msg.obj);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        Log.d("", "xyz:resultStatus:"+resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new PaySuccessEvent());
        } else {
            // "8000"代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

            } else if(TextUtils.equals(resultStatus, "6001")){
                Toast.makeText(PayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();

            } else {
                // 其他值判断为支付失败
                Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread for a PaySuccessEvent from either payment path. It forwards the
     * extras read in initTitle under the keys PaySuccessActivity reads, then finishes so Back does
     * not return to the paid order.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pkid", pkid);
        intent.putExtra("share_pkid", share_pkid);
        intent.putExtra("desc", desc);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("backHome", backHome);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending 10001 ticks stops the countdown from touching views or calling finish
        // after destruction.
        mHandler.removeMessages(10001);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            CommDialog.showDialog(this, "确定要离开订单支付？", "继续支付", "确认离开",new CommDialog.OnDialogListener() {

                @Override
                public void yes() {
                }

                @Override
                public void no() {
                    EventBus.getDefault().post(new ToActionDetail());
                    finish();
                }
            });

            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Handles two messages on the main thread: 101 carries the Alipay result String, and 10001 is
     * the once-a-second deadline tick.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    doAliPayResult(msg);
                    break;
                case 10001:
                    // Example: with lastTime 2, the next two ticks show 1 and 0 one second apart,
                    // and the third tick takes it to -1 and finishes the screen unpaid.
                    lastTime--;
                    if(lastTime >= 0) {
                        tv_time.setText("请在" + CommUtils.fomatSecondTime(lastTime) + "之内完成支付");
                        mHandler.sendEmptyMessageDelayed(10001, 1000);
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };
}
