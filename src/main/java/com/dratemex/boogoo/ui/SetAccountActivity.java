/*
 * Account settings screen that shows the stored mobile number and opens the change flows for phone
 * and password. The number is read once from the UserManager singleton while the views are built,
 * so it shows the value from when the screen was created.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.manager.UserManager;

public class SetAccountActivity extends BaseFragmentActivity {

    private View layout_phone, layout_pwd;

    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("账户修改");
    }

    private void initView() {
        layout_phone = findViewById(R.id.layout_phone);
        layout_pwd = findViewById(R.id.layout_pwd);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        tv_phone.setText(UserManager.getInstance().getMobile());
    }

    private void initListener() {
        // The phone row opens SetPhoneCheckPwdActivity, not a phone editor directly. Both rows
        // only start the next activity and leave this one open underneath.
        layout_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetAccountActivity.this, SetPhoneCheckPwdActivity.class);
                startActivity(intent);
            }
        });

        layout_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetAccountActivity.this, SetPwdActivity.class);
                startActivity(intent);
            }
        });
    }
}
