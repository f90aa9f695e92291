/*
 * Second login step: shows the mobile number passed in through the arguments and takes a password.
 * Pressing next asks checkPermission for both storage permissions, with R.string.ask_again for a
 * repeat request. The password check and LoginPage request run inside the callback handed to it.
 * On success the returned UserData gets the MD5 of the typed password, is saved through
 * UserManager, and MainActivity starts. A RefreshUserDataEvent is then posted and the login
 * activity closes. Back pops the host's back stack, and the forgot link adds FogetPwdFragment1
 * with the same mobile.
 */
package com.dratemex.boogoo.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.LoginPage;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.utils.EncryUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录2：填写密码
 */

public class LoginFragment2 extends BaseFragment {
    /**
     * Stays "" when the fragment has no arguments. It is filled only by initData.
     */
    private String mobile = "";
    private TextView tv_mobile;
    private TextView tv_forget;
    private EditText et_pwd;
    private View layout_next;
    private ImageButton ib_back;

    /**
     * The mobile goes into the arguments Bundle rather than a field, so initData can read it back
     * whenever the view is created.
     */
    public static LoginFragment2 getInstence(String mobile) {
        LoginFragment2 instence = new LoginFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        instence.setArguments(bundle);
        return instence;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_login2);
        // initData must come before initView, which writes mobile into tv_mobile.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
        }
    }

    private void initView() {
        ib_back = (ImageButton)findViewById(R.id.ib_back);
        tv_mobile = (TextView)findViewById(R.id.tv_mobile);
        tv_forget = (TextView)findViewById(R.id.tv_forget);
        et_pwd = (EditText)findViewById(R.id.et_pwd);
        layout_next = findViewById(R.id.layout_next);

        tv_mobile.setText(mobile);
    }

    private void initListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity1)getActivity()).popBackStack();
            }
        });
        layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCountManager.onEvent(getContext(), "login_login_btn");
                Login();
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity1)getActivity()).add(FogetPwdFragment1.getInstence(mobile), "");
            }
        });
    }

    private void Login() {
        // Everything from reading the password to posting the request lives in superPermission.
        // Nothing is validated or sent unless checkPermission invokes that callback.
        checkPermission(new BaseFragmentActivity.CheckPermListener() {
            @Override
            public void superPermission() {
                // Trimmed before use, so "  abc " is sent as "abc" and a whitespace-only entry
                // counts as empty.
                final String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getContext(), R.string.app_login_pwd_empey, Toast.LENGTH_SHORT).show();
                } else {
                    showWaitDialog("登录中");
                    LoginPage page = new LoginPage(new BaseHttpUtils.HttpCallBack<UserData>(){

                        @Override
                        public void onSuccess(UserData data) {
                            hideWaitDialog();
                            // If isFinish reports true, nothing is saved and no navigation
                            // happens.
                            if (!isFinish()) {
                                // The stored record holds the EncryUtil.MD5 result of the typed
                                // password, not the password itself. The request itself used the
                                // trimmed plain value.
                                data.pwd = EncryUtil.MD5(pwd);
                                UserManager.getInstance().saveUserData(data);
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                startActivity(intent);

                                EventBus.getDefault().post(new RefreshUserDataEvent());

                                // The login host is closed after MainActivity starts, so Back from
                                // the main screen does not lead back to login.
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            hideWaitDialog();
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    page.post(page.getParams(mobile, pwd));
                }
            }
        }, R.string.ask_again, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
