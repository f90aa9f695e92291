/*
 * Final sign-up step. It checks that a nickname and password were entered, then, after a storage
 * permission check, sends them to the server with everything earlier steps collected (mobile,
 * code, gender, birthday, image id). On success a dialog shows the returned coupon count. Only
 * when that dialog is dismissed is the user saved with an MD5 of the password, a refresh event
 * posted, MainActivity started and the hosting activity finished.
 */
package com.dratemex.boogoo.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.dratemex.boogoo.network.RegisterPage;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.utils.EncryUtil;

import de.greenrobot.event.EventBus;

public class SetNickFragment extends BaseFragment {

    private ImageButton ib_back;
    private View layout_next;
    private EditText et_nick;//昵称
    private EditText et_pwd;//密码
    private String mobile = "";
    private String code = "";
    private String gender = "";
    private String birthday = "";
    /**
     * Value returned by the server's head check in SetHeadFragment, sent with the registration
     * request.
     */
    private String imagePkid = "";

    /**
     * Argument keys must match those read in `initData`; the birthday again uses the key "age".
     */
    public static SetNickFragment getInstence(String mobile, String code, String gender, String birthday, String imagePkid){
        SetNickFragment fragment = new SetNickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile",mobile);
        bundle.putString("code",code);
        bundle.putString("gender",gender);
        bundle.putString("age",birthday);
        bundle.putString("imagePkid",imagePkid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_set_nick);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null) {
            mobile = bundle.getString("mobile");
            code = bundle.getString("code");
            gender = bundle.getString("gender");
            birthday = bundle.getString("age");
            imagePkid = bundle.getString("imagePkid");
        }
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        layout_next = findViewById(R.id.layout_next);
        et_nick = (EditText) findViewById(R.id.et_nick);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
    }

    private void initListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity1)getActivity()).popBackStack();
            }
        });

        layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCountManager.onEvent(getContext(),"login_password_btn");
                register();
            }
        });
    }

    //注册
    private void register() {
        // Read once and marked final so the permission and network callbacks use the values
        // present when Next was tapped.
        final String nick = et_nick.getText().toString();
        final String pwd = et_pwd.getText().toString();
        // Only emptiness is checked here; the nickname is validated before the password, and each
        // failure shows its own toast.
        if(TextUtils.isEmpty(nick)){
            Toast.makeText(getContext(),"请填写昵称",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(pwd)){
            Toast.makeText(getContext(),"请填写密码",Toast.LENGTH_SHORT).show();
        }else{
            // Registration runs only inside the permission callback, with read and write storage
            // permissions requested.
            checkPermission(new BaseFragmentActivity.CheckPermListener() {
                @Override
                public void superPermission() {
                    showWaitDialog("注册中...");
                    RegisterPage page = new RegisterPage(new BaseHttpUtils.HttpCallBack<UserData>() {
                        @Override
                        public void onSuccess(UserData data) {
                            hideWaitDialog();
                            // The callbacks skip UI work when the fragment is finishing, because
                            // both the dialog and the toast need a live context.
                            if(!isFinish()) {
                                success(pwd,data);
                            }
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            hideWaitDialog();
                            if(!isFinish()) {
                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Arguments are positional; their order must match what
                    // `RegisterPage.getParams` expects.
                    page.post(page.getParams(mobile,code,gender,birthday,nick,imagePkid,pwd));
                }
            }, R.string.ask_again, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Shows a custom-layout dialog with the number of coupons returned by registration. `show()`
     * comes first because AlertDialog installs its own layout when shown, so a content view set
     * afterwards replaces it.
     */
    private void success(final String pwd, final UserData data){
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_register);
        TextView tv_des = (TextView) window.findViewById(R.id.tv_des);
        tv_des.setText("我们随手为您奉上" + data.couponCount + "张活动抵金券，已存入您的卡券包，不用谢！");

        // All follow-up work waits for dismissal, however the dialog is closed, so the user is
        // saved and the main screen opened only after the message has been seen.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The stored user record holds the MD5 digest of the password, not the typed text.
                data.pwd = EncryUtil.MD5(pwd);
                UserManager.getInstance().saveUserData(data);
                Intent intent = new Intent(getContext(),MainActivity.class);
                // The refresh event is posted before MainActivity starts, and `finish()` then ends
                // the login activity that hosted the whole sign-up flow.
                EventBus.getDefault().post(new RefreshUserDataEvent());
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
