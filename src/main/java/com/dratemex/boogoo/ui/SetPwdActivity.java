/*
 * Changes the account password from three fields: old password, new password and confirmation. On
 * each tap only emptiness is checked, in that order, and the first empty field gives its own
 * toast. When all three are filled they go to SetPwdPage; success shows the server's text and
 * closes the screen, and failure shows the server's message and stays open.
 */
package com.dratemex.boogoo.ui;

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
import com.dratemex.boogoo.network.SetPwdPage;

public class SetPwdActivity extends BaseFragmentActivity {

    private TextView tv_yes;
    private EditText et_oldpwd;
    private EditText et_pwd;
    private EditText et_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("修改密码");
    }

    private void initView() {
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
    }

    private void initListener() {
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPwd = et_oldpwd.getText().toString();
                String pwd = et_pwd.getText().toString();
                String pwd2 = et_pwd2.getText().toString();
                // The else-if chain means one tap shows at most one toast, for the first empty
                // field.
                if (TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(SetPwdActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(SetPwdActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(SetPwdActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
                } else {
                    SetPwdPage page = new SetPwdPage(new BaseHttpUtils.HttpCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            Toast.makeText(SetPwdActivity.this, data, Toast.LENGTH_SHORT).show();
                            // Closing only on success keeps the typed fields after a failure, so
                            // the user can correct them and tap again.
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            Toast.makeText(SetPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.getParams(oldPwd, pwd, pwd2));
                }
            }
        });
    }
}
