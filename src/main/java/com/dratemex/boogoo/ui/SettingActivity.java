/*
 * Settings screen in which most rows open another screen: account, blacklist, help and feedback,
 * about, and the user agreement in a web view. One row clears cached app data after a confirmation
 * dialog, and the logout text ends the session. onCreate binds the views in initView before
 * initListener attaches handlers to them, so that order must hold. Logout clears the stored user,
 * broadcasts a LoginOutEvent, opens the login screen and signs out of the IM SDK.
 */
package com.dratemex.boogoo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.LoginOutEvent;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.DataCleanManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import de.greenrobot.event.EventBus;

/**
 * 方法说明：设置界面
 */
public class SettingActivity extends BaseFragmentActivity {

    /**
     * Rows looked up in initView; each gets its click handler in initListener.
     */
    private LinearLayout layout_clearCache;
    private LinearLayout layout_blackList;
    private LinearLayout layout_feedback;
    private LinearLayout layout_about;
    private LinearLayout layout_xieyi;
    private LinearLayout layout_account;
    private TextView tv_loginout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("设置");
    }

    private void initView() {
        layout_clearCache = (LinearLayout) findViewById(R.id.layout_clearCache);
        layout_blackList = (LinearLayout) findViewById(R.id.layout_blackList);
        layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
        layout_about = (LinearLayout) findViewById(R.id.layout_about);
        layout_xieyi = (LinearLayout) findViewById(R.id.layout_xieyi);
        layout_account = (LinearLayout) findViewById(R.id.layout_account);
        tv_loginout = (TextView) findViewById(R.id.tv_loginout);
    }

    /**
     * Most row taps only start an activity; cache clearing and logout have their own steps.
     */
    private void initListener() {
        layout_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,SetAccountActivity.class);
                startActivity(intent);
            }
        });
        layout_clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();

            }
        });

        layout_blackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,BlackListActivity.class);
                startActivity(intent);
            }
        });

        layout_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,HelpAndFeedbackActivity.class);
                startActivity(intent);
            }
        });

        layout_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        tv_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved user data is overwritten with null first, before subscribers to the
                // event below run their logout cleanup.
                UserManager.getInstance().saveUserData(null);
                EventBus.getDefault().post(new LoginOutEvent());//做注销用户清理工作
                // The login screen is started before the IM sign-out completes; that sign-out runs
                // asynchronously and neither of its callbacks acts on the result.
                Intent intent = new Intent(SettingActivity.this,LoginActivity1.class);
                startActivity(intent);
                //登出
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

                // Finishing ends the settings screen right away, without waiting for the sign-out
                // callback.
                finish();
            }
        });

        layout_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,WebActivity.class);
                // The agreement page URL is the server base URL plus "/f/protocol", shown under
                // the title "用户协议" (user agreement).
                intent.putExtra("url",BaseHttpUtils.getBaseUrl() + "/f/protocol");
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });

    }

    /**
     * Asks for confirmation before clearing. The positive button is labelled "取消" (cancel) and has
     * a null listener, so it only dismisses the dialog; the negative button "立即清理" (clear now)
     * does the work.
     */
    private void clear(){
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定要清理缓存吗？");
        b.setPositiveButton("取消", null);
        b.setNegativeButton("立即清理", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cleanApplicationData returns the freed size as display text, which the toast
                // then reports to the user.
                String size = DataCleanManager.cleanApplicationData(getApplicationContext());
                Toast.makeText(SettingActivity.this,"为您清理出"+size+"的空间",Toast.LENGTH_SHORT).show();
            }
        });

        b.create();
        b.show();
    }
}
