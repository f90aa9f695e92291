/*
 * First step of a password reset: as soon as it opens it asks the server to text a code to the
 * mobile number taken from its arguments. It mirrors the typed code into a grid of digit cells,
 * and on next it sends the code for checking. Once the server accepts it, it pushes
 * FogetPwdFragment2 with the mobile and code. mHandler drives a once-a-second countdown on tv_send
 * between successful sends. initData must run before initView, because initView shows the mobile
 * that initData reads.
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
import com.dratemex.boogoo.network.CheckCodePage;
import com.dratemex.boogoo.network.GetPhoneCodePage;
import com.dratemex.boogoo.ui.LoginActivity1;

import java.util.ArrayList;

public class FogetPwdFragment1 extends BaseFragment{
	private ImageButton ib_back;
	private TextView tv_mobile,tv_send;
	private EditText et_code;
	private GridView mGridView;
	private View layout_next;

	/**
	 * One string per grid cell, always digit entries after initData; afterTextChanged rebuilds it
	 * and EditAdatper renders it.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	
	private EditAdatper mAdapter;
	
	/**
	 * Number of code cells, and also the minimum length the next button accepts.
	 */
	private final int digit = 4;
	private String mobile = "";
	
	private final int UP_TIME = 0;
	/**
	 * Seconds left before resend is allowed; reset to 60 on every successful send, then
	 * decremented by mHandler.
	 */
	private int time = 60;// 60秒

	/**
	 * The mobile goes into the arguments Bundle rather than a field, so the fragment framework can
	 * restore it when it recreates the fragment.
	 */
	public static FogetPwdFragment1 getInstence(String mobile){
		FogetPwdFragment1 fragment = new FogetPwdFragment1();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
    	setView(R.layout.fragment_foget_pwd1);
		initData();
		initView();
		initListener();
	};

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null){
			mobile =bundle.getString("mobile");
		}
		// Fills the grid with digit blank cells so all of them show before anything is typed.
		for (int i = 0; i < digit; i ++){
			mData.add("");
		}
		sendCode();
	}
	
	private void sendCode(){
		showWaitDialog("发送短信验证码");
		GetPhoneCodePage page = new GetPhoneCodePage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				hideWaitDialog();
				// Disables resend and starts the countdown; sendEmptyMessage runs the first tick
				// at once, showing 60.
				tv_send.setEnabled(false);
				time = 60;
				mHandler.sendEmptyMessage(UP_TIME);
				Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				// Drops any pending countdown tick, so that a later tick cannot overwrite the
				// re-enabled button text set below.
				mHandler.removeCallbacksAndMessages(null);
				tv_send.setEnabled(true);
				tv_send.setText("获取验证码");
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(mobile, "SMS_62150126"));
	}
	
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_code = (EditText) findViewById(R.id.et_code);
		mGridView = (GridView)findViewById(R.id.mGridView);
		layout_next = findViewById(R.id.layout_next);
		
		tv_mobile.setText(mobile);
		mAdapter = new EditAdatper(getContext() , mData);
		mGridView.setAdapter(mAdapter);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((LoginActivity1)getActivity()).popBackStack();
			}
		});
		
		layout_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String code = et_code.getText().toString();
				// Only codes shorter than digit are rejected here, e.g. "123" gets the toast while
				// "1234" goes to checkCode.
				if (code.length() < digit ){
					Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				checkCode(code);
			}
		});
		
		tv_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0){
				sendCode();
	        };
		});
		
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String code = et_code.getText().toString();
				char[] array = code.toCharArray();
				if (array != null){
					mData.clear();
					// Rebuilds the cells from the text, e.g. "12" becomes ["1","2","",""];
					// characters past digit are not shown.
					for (int i = 0; i < digit; i ++){
						if (i < array.length){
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
	
	private void checkCode(final String code){
		showWaitDialog("校验手机验证");
		CheckCodePage page = new CheckCodePage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				// Both mobile and code go to the next step, which submits them with the new
				// password.
				hideWaitDialog();
				((LoginActivity1)getActivity()).add(FogetPwdFragment2.getInstence(mobile,code), "");
			}
			
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				// The toast is shown only while isFinish() returns false.
				if (!isFinish())
					Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(mobile,code , "SMS_62150126"));
	}
	
	
	@Override
	public void onDestroy() {
		// Removes queued ticks so that handleMessage cannot touch views once the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * This Handler is bound to the looper of the thread that constructs the fragment; each tick
	 * re-posts itself one second later.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UP_TIME:
				// The text shows time before the decrement, so starting from 60 the ticks show 60
				// down to 0. After showing 0, time becomes -1 and the button is re-enabled with no
				// further post.
				tv_send.setText("再次发送" + time + "秒");
				time--;
				if (time < 0) {
					tv_send.setEnabled(true);
					tv_send.setText("发送验证码");
				} else {
					mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
				}
				break;
			default:
				break;
			}
		};
	};
}
