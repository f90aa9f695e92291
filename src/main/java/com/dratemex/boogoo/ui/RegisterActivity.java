/*
 * Collects phone, code and password input and requests an SMS verification code. The get-code
 * button validates the phone number, then disables itself and starts a 60-second countdown in
 * mHandler before posting the request. A failed request cancels the countdown and re-enables the
 * button at once.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.GetPhoneCodePage;

public class RegisterActivity extends BaseFragmentActivity {
    // 视图
    private EditText et_phone;  // 手机
    private EditText et_code; // 验证码
    private EditText et_pwd; // 密码
    private TextView btn_get_code; //发送验证码
    private TextView btn_register; // 注册按钮

    // 验证码处理
    private final int UP_TIME = 0x00;
    /**
     * Seconds still shown on the code button; reset to 60 on each request.
     */
    private int time = 60;
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Ticks arriving after the activity starts finishing are ignored, which stops the
            // countdown.
            if(!isFinishing()) {
                switch (msg.what) {
                    case UP_TIME:
                        // Trace: right after a tap, time 60 is shown at once, then 59 down to 1 a
                        // second apart. On the tick where 0 would show, time falls to -1, and the
                        // button is re-enabled with its label restored 60 seconds after the tap.
                        btn_get_code.setText(time+"秒");
                        time--;
                        if(time<0) {
                            btn_get_code.setEnabled(true);
                            btn_get_code.setText("获取验证码");
                        } else {
                            mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
                        }
                        break;
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        initView();
        initListener();

    }

    private void initTitle() {

        initTitleBar();
        setTitle("注册");
    }

    private void initView() {
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_code = (EditText)findViewById(R.id.et_code);
        et_pwd = (EditText)findViewById(R.id.et_pwd);
        btn_get_code = (TextView)findViewById(R.id.btn_get_code);
        btn_register = (TextView)findViewById(R.id.btn_register);

    }

    private void initListener() {
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPhone = et_phone.getText().toString().trim();
                // Only emptiness and an exact length of 11 after trimming are checked; the
                // characters themselves are not inspected.
                if(TextUtils.isEmpty(strPhone)) {
                    Toast.makeText(RegisterActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if(!(strPhone.length() == 11)) {
                    Toast.makeText(RegisterActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled and the countdown started before the request, so
                    // further taps cannot send another request until it is re-enabled.
                    btn_get_code.setEnabled(false);
                    time = 60;
                    mHandler.sendEmptyMessage(UP_TIME);
                    GetPhoneCodePage req = new GetPhoneCodePage(new BaseHttpUtils.HttpCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            Toast.makeText(RegisterActivity.this, data, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorNo, String strMsg) {
                            // Passing null removes every pending message and callback, which ends
                            // the countdown part-way.
                            mHandler.removeCallbacksAndMessages(null);
                            btn_get_code.setEnabled(true);
                            btn_get_code.setText("获取验证码");
                            Toast.makeText(RegisterActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    req.post(req.getParams(strPhone, "SMS_62225067"));
                }
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
