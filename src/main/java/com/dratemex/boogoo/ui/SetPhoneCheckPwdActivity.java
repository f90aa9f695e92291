/*
 * First step of changing the phone number: checks that the entered current password is not empty,
 * verifies it with CheckPwdPage and, only on success, opens SetMobileActivity.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.CheckPwdPage;

public class SetPhoneCheckPwdActivity extends BaseFragmentActivity {

    private TextView tv_next;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone_check);
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("修改手机号");
    }

    private void initView() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
    }

    private void initListener() {
        tv_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString();
                // Only emptiness is checked on the device; whether the password is right is
                // decided by the server's reply.
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(SetPhoneCheckPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    CheckPwdPage page = new CheckPwdPage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            // This activity is not finished, so pressing back from
                            // SetMobileActivity returns here with the password still filled in.
                            Intent intent = new Intent(SetPhoneCheckPwdActivity.this, SetMobileActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            // On failure the user stays here and sees the server's message.
                            Toast.makeText(SetPhoneCheckPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.getParams(pwd));
                }
            }
        });
    }
}
