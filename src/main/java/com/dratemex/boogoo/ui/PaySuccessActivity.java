/*
 * Confirms a finished payment and offers follow-up actions. On creation it logs a count event,
 * reads the order and share extras sent by PayActivity, binds views with their click handlers, and
 * asks the server for the pay result to show how many vouchers were won. The share button fetches
 * the activity detail for share_pkid before opening SharePop. backHome decides whether Back and
 * the back button go to MainActivity or simply close this screen.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.netbean.PayResult;
import com.dratemex.boogoo.network.GetActionDetailPage;
import com.dratemex.boogoo.network.GetPayResultPage;
import com.dratemex.boogoo.ui.view.SharePop;

public class PaySuccessActivity extends BaseFragmentActivity {
    // 视图
    private TextView tv_title;
    private LinearLayout layout_back;
    private TextView tv_ticket; // 抵用券
    private TextView tv_finish;
    private TextView tv_yes;

    private String pkid;
    private String title;
    private String share_pkid;

    private String desc = "";
    private String imgUrl = "";
    /**
     * True when the extra is missing, so by default leaving sends the user to MainActivity.
     */
    private boolean backHome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        EventCountManager.onEvent(getBaseContext(), "activity_pay_finish");
        initTitle();
        initView();
        loadData();
    }

    /**
     * Only success changes the screen: the voucher line is filled with ecouponCount and made
     * visible. On failure tv_ticket is left as the layout defines it.
     */
    private void loadData() {
        GetPayResultPage req = new GetPayResultPage(new BaseHttpUtils.HttpCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult data) {
                tv_ticket.setText("恭喜您随机获得"+data.ecouponCount+"张活动抵金券，可进入卡券包查看");
                tv_ticket.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {

            }
        });
        req.post(req.getParams(pkid));
    }

    private void initTitle() {
        backHome = getIntent().getBooleanExtra("backHome", true);
        title = getIntent().getStringExtra("title");
        pkid = getIntent().getStringExtra("pkid");
        share_pkid = getIntent().getStringExtra("share_pkid");
        desc = getIntent().getStringExtra("desc");
        imgUrl = getIntent().getStringExtra("imgUrl");
        initTitleBar();
        // The base title bar is set up and then hidden; the order title is shown in tv_title
        // instead.
        hideTitle();
    }

    private void initView() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_ticket = (TextView)findViewById(R.id.tv_ticket);
        tv_yes = (TextView)findViewById(R.id.tv_yes);
        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        tv_ticket = (TextView)findViewById(R.id.tv_ticket);
        tv_finish = (TextView)findViewById(R.id.tv_finish);

        tv_title.setText(title);

        // Finish always goes to MainActivity, whatever backHome holds.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Follows the same rule as onBackPressed, so the on-screen back button and the system Back
        // key behave alike.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backHome) {
                    Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share content is fetched fresh for share_pkid. Only title, desc and img are
                // taken from the response, and pkid is set to share_pkid itself, so the popup
                // shares that id. No popup appears if the request fails.
                GetActionDetailPage detail = new GetActionDetailPage(new BaseHttpUtils.HttpCallBack<ActionDetailData>() {

                    @Override
                    public void onSuccess(ActionDetailData action) {
                        EventCountManager.onEvent(getBaseContext(), "activity_share");

                        ActionDetailData data = new ActionDetailData();
                        data.pkid = share_pkid;
                        data.title = action.title;
                        data.desc = action.desc;
                        data.img = action.img;

                        SharePop menuWindow = new SharePop(PaySuccessActivity.this, data); //实例化分享弹窗
                        menuWindow.initPopuptWindow(); //动态初始化PopupWindow
                        menuWindow.showPopupWindow(); //显示PopupWindow

                    }
                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        hideWaitDialog();
                    }
                });
                detail.post(detail.getParams(share_pkid));

            }
        });
    }

    /**
     * Replaces the default close: with backHome set, MainActivity is started before this screen
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if(backHome) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
