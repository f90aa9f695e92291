/*
 * Walks the user through SMS verification of the mobile number passed in the arguments. A
 * 60-second resend countdown starts as soon as the screen opens. The user can request a new code,
 * and each typed character is copied into a four-cell grid. Next asks the server to verify the
 * code, and on success pushes SetSexFragment carrying the mobile number and code. The `time`
 * counter is shared between the send callback and the handler loop, and `mData` is the list the
 * grid adapter draws from.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.EditAdatper;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.network.CheckCodePage;
import com.dratemex.boogoo.network.GetPhoneCodePage;
import com.dratemex.boogoo.ui.LoginActivity1;

import java.util.ArrayList;

public class RegisterFragment extends BaseFragment {

    private ImageButton ib_back;
    private TextView tv_mobile;
    private EditText et_code;//手机验证码
    private GridView mGridView;
    private EditAdatper mAdapter;
    private ArrayList<String> mData = new ArrayList<>();
    private View layout_next;//下一步
    private TextView tv_send;//发送验证码
    private String mobile = "";

    /**
     * Message `what` for one countdown tick; it is the only case the handler acts on.
     */
    private final int UP_TIME = 0;
    /**
     * Seconds left before resend is allowed, counted down by the handler and reset to 60 before
     * each countdown starts.
     */
    private int time = 60;
    /**
     * Code length, used both as the grid cell count and as the minimum length accepted on Next.
     */
    private final int digit = 4;

    /**
     * Keeps the mobile number in the fragment arguments, so `initData` can read it back whenever
     * the fragment is (re)created.
     */
    public static RegisterFragment getInstence(String mobile){
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile",mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: `initData` must fill `mobile` and the four blank cells before `initView`
        // binds them to the text view and adapter, and `initListener` uses the views that
        // `initView` looked up.
        setView(R.layout.fragment_register);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null) {
            mobile = bundle.getString("mobile");
        }
        // Seeds four empty strings so the grid shows four blank boxes before anything is typed.
        for(int i=0; i<digit; i++){
            mData.add("");
        }

    }


    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        mGridView = (GridView) findViewById(R.id.mGridView);
        layout_next = findViewById(R.id.layout_next);
        tv_send = (TextView) findViewById(R.id.tv_send);

        tv_mobile.setText(mobile);
        mAdapter = new EditAdatper(getContext(),mData);
        mGridView.setAdapter(mAdapter);
        // The send button starts disabled and the countdown runs at once, so the first resend
        // becomes possible only after the handler has counted past zero.
        tv_send.setEnabled(false);
        time = 60;
        mHandler.sendEmptyMessage(UP_TIME);
    }

    private void initListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity1)getActivity()).popBackStack();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the button is disabled again and a fresh countdown starts; on failure
                // it is re-enabled at once. The button is only clickable after the previous
                // countdown chain has stopped, so two chains never run together.
                showWaitDialog("发送中");
                GetPhoneCodePage page = new GetPhoneCodePage(new BaseHttpUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        hideWaitDialog();
                        Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                        tv_send.setEnabled(false);
                        time = 60;
                        mHandler.sendEmptyMessage(UP_TIME);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        hideWaitDialog();
                        tv_send.setEnabled(true);
                        tv_send.setText("获取验证码");
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                // The same fixed string is passed here and in `checkCode`, so both requests name
                // the same value alongside the mobile number.
                page.post(page.getParams(mobile,"SMS_62225067"));
            }
        });

        layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCountManager.onEvent(getContext(),"login_code_btn");
                String code = et_code.getText().toString();
                // Only a length floor is checked. A longer entry passes and is sent in full, while
                // the grid shows just its first four characters.
                if(code.length()<digit){
                    Toast.makeText(getContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                checkCode(code);
            }
        });

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rebuilds all four cells from the current text on every edit. For example, "37"
                // becomes ["3","7","",""], and deleting a character blanks the cell it occupied.
                String code = et_code.getText().toString();
                char[] array = code.toCharArray();
                if(array!=null){
                    mData.clear();
                    for(int i=0; i<digit; i++){
                        if(i<array.length){
                            mData.add(String.valueOf(array[i]));
                        }else{
                            mData.add("");
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    //校验验证码
    private void checkCode(final String code) {
        showWaitDialog("校验手机验证");
        CheckCodePage page = new CheckCodePage(new BaseHttpUtils.HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                hideWaitDialog();
                ((LoginActivity1)getActivity()).add(SetSexFragment.getInstence(mobile,code),"");
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                hideWaitDialog();
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        page.post(page.getParams(mobile,code,"SMS_62225067"));
    }

    @Override
    public void onDestroy() {
        // Drops every pending countdown tick so the handler stops rescheduling itself and no
        // longer touches `tv_send` once the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //发验证码倒计时
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UP_TIME:
                    tv_send.setText("再次发送" + time + "秒");
                    time--;
                    if(time < 0) {
                        tv_send.setEnabled(true);
                        tv_send.setText("发送验证码");
                    }else{
                        mHandler.sendEmptyMessageDelayed(UP_TIME,1000);
                    }
                    break;
            }
        }
    };
}
