/*
 * First login step: checks that the typed mobile number is non-empty and exactly 11 characters
 * long, then asks the server about it through CheckMobilePage. A reply of "1" moves to the
 * password step, LoginFragment2, and any other reply moves to RegisterFragment. Both receive the
 * mobile number and are added through the host, which must be a LoginActivity1 for the casts to
 * succeed.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.network.CheckMobilePage;
import com.dratemex.boogoo.ui.LoginActivity1;

/**
 * 登录1：输入手机号
 */
public class LoginFragment1 extends BaseFragment {
    private EditText edit_mobile;
    private View layout_next;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_login1);
        initView();
        initListener();
    }

    private void initView() {
        edit_mobile = (EditText)findViewById(R.id.edit_mobile);
        layout_next = findViewById(R.id.layout_next);
    }

    private void initListener() {
        layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before validation, so taps with rejected input are counted
                // too.
                EventCountManager.onEvent(getContext(), "login_number_btn");
                String mobile = edit_mobile.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(getContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (mobile.length() != 11) {
                    Toast.makeText(getContext(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideSoftInput();
                checkMobile(mobile);
            }
        });
    }

    private void checkMobile(final String mobile) {
        showWaitDialog("");
        CheckMobilePage page = new CheckMobilePage(new BaseHttpUtils.HttpCallBack<String>(){

            @Override
            public void onSuccess(String data) {
                hideWaitDialog();
                initData(mobile, data);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                hideWaitDialog();
                // The error toast is skipped once isFinish reports true.
                if (!isFinish())
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        page.post(page.getParams(mobile));
    }

    private void initData(String mobile, String data) {
        // Any value other than exactly "1", including an empty string, leads to registration.
        if (data.equals("1")) {
            ((LoginActivity1)getActivity()).add(LoginFragment2.getInstence(mobile), "");
        } else {
            ((LoginActivity1)getActivity()).add(RegisterFragment.getInstence(mobile), "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
