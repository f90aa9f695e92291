/*
 * Changes the account's phone number in two server requests. The send button asks GetPhoneCodePage
 * to text a code to the entered number and starts a countdown on that button. The confirm button
 * posts the number and the code through SetMobilePage and closes the screen on success. The
 * countdown runs on mHandler, which reposts the UP_TIME message and shares the time field with the
 * send handler, which resets it.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.GetPhoneCodePage;
import com.dratemex.boogoo.network.SetMobilePage;

public class SetMobileActivity extends BaseFragmentActivity {

    private TextView tv_yes;
    private EditText et_phone;
    private TextView tv_send;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("修改手机号");
    }

    private void initView() {
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    private void initListener() {
        tv_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(SetMobileActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(SetMobileActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled and the countdown started before the request, so
                    // repeated taps cannot fire more requests while one is pending; time restarts
                    // at 60 on each send.
                    tv_send.setEnabled(false);
                    time = 60;
                    // The first message is handled without delay, so "60秒" shows at once.
                    mHandler.sendEmptyMessage(UP_TIME);
                    GetPhoneCodePage page = new GetPhoneCodePage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            Toast.makeText(SetMobileActivity.this, data, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            // This clears every pending message on mHandler, which stops the
                            // countdown, then makes the button usable again straight away.
                            mHandler.removeCallbacksAndMessages(null);
                            tv_send.setEnabled(true);
                            tv_send.setText("获取验证码");
                            Toast.makeText(SetMobileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.getParams(phone, "SMS_62110154"));
                }
            }
        });

        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                // Only emptiness is checked here, phone first and then code, so just one toast
                // shows per tap.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(SetMobileActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(SetMobileActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    SetMobilePage page = new SetMobilePage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            Toast.makeText(SetMobileActivity.this, data, Toast.LENGTH_SHORT).show();
                            // On success the server's text is shown and the screen closes,
                            // returning to SetPhoneCheckPwdActivity, which stays in the back
                            // stack.
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            Toast.makeText(SetMobileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.getParams(phone, code));
                }
            }
        });
    }

    /**
     * Only message id handled by mHandler; time is the seconds left before the send button is
     * enabled again.
     */
    private final int UP_TIME = 0;
    private int time = 60;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, a tick changes nothing and posts no next message, so
            // the chain ends by itself.
            if (!isFinishing()) {
                switch (msg.what) {
                    case UP_TIME:
                        // Trace: at 60 it shows "60秒", drops to 59 and reposts. At 0 it shows
                        // "0秒", drops to -1 and re-enables the button, so the button stays
                        // disabled for about 60 seconds.
                        tv_send.setText(time + "秒");
                        time--;
                        if (time < 0) {
                            tv_send.setEnabled(true);
                            tv_send.setText("获取验证码");
                        } else {
                            mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
                        }
                        break;
                }
            }
        };
    };
}
