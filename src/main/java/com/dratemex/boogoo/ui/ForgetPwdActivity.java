/*
 * Resets a password in two steps. The first button checks the phone number, starts a 60-second
 * countdown on itself through mHandler, and asks the server for an SMS code. The second button
 * first goes through the base class's permission check for storage. It then checks phone, code and
 * password and posts them with ForgetPwdPage. On success the returned user is saved with an MD5 of
 * the new password, a RefreshUserDataEvent is posted, and MainActivity is opened. The click
 * handler and mHandler share the time counter.
 */
package com.dratemex.boogoo.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.ForgetPwdPage;
import com.dratemex.boogoo.network.GetPhoneCodePage;
import com.dratemex.boogoo.utils.EncryUtil;

import de.greenrobot.event.EventBus;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseFragmentActivity {

	private EditText et_phone;
	private EditText et_code;
	private EditText et_pwd;
	private TextView btn_get_code;
	private TextView btn_register;
	/**
	 * Message "what" value for one countdown tick.
	 */
	private final  int UP_TIME = 0;
	/**
	 * Seconds left on the button. Each code request sets it back to 60 and each tick lowers it by
	 * one.
	 */
	private int time = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		
		initTitle();
		initView();
		initListener();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("忘记密码");
	}
	
	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		btn_register = (TextView) findViewById(R.id.btn_register);
		
	}
	
	private void initListener() {
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(ForgetPwdActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
				}else if(phone.length() != 11){
					Toast.makeText(ForgetPwdActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				}else{
					// The button is disabled during the countdown so the code can't be requested
					// again. The first tick is sent at once, so the label reads "60秒" right away.
					btn_get_code.setEnabled(false);
					time = 60;
					mHandler.sendEmptyMessage(UP_TIME);
					
					GetPhoneCodePage page = new GetPhoneCodePage(new BaseHttpUtils.HttpCallBack<String>() {
						@Override
						public void onSuccess(String data) {
							Toast.makeText(ForgetPwdActivity.this, data, Toast.LENGTH_SHORT).show();
							
						}
						@Override
						public void onFailure(String errCode, String errMsg) {
							// Clears all pending ticks and restores the button so the user can ask
							// again straight away.
							mHandler.removeCallbacksAndMessages(null);
							btn_get_code.setEnabled(true);
							btn_get_code.setText("获取验证码");
							Toast.makeText(ForgetPwdActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					});
					page.post(page.getParams(phone,"SMS_62150126"));
				}
			}
		});
		
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks and the request run only inside superPermission, which the base class
				// calls for the two storage permissions; R.string.ask_again is passed along to it.
				checkPermission(new BaseFragmentActivity.CheckPermListener() {				
					@Override
					public void superPermission() {
						String code = et_code.getText().toString().trim();
						// Final because the success callback reads phone and pwd later.
						final String phone = et_phone.getText().toString().trim();
						final String pwd = et_pwd.getText().toString().trim();
						if(TextUtils.isEmpty(phone)){
							Toast.makeText(ForgetPwdActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
						}else if(phone.length() != 11){
							Toast.makeText(ForgetPwdActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
						}else if(TextUtils.isEmpty(code)){
							Toast.makeText(ForgetPwdActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
						}else if(TextUtils.isEmpty(pwd)){
							Toast.makeText(ForgetPwdActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
						}else{
							showWaitDialog("提交中...");
							ForgetPwdPage page = new ForgetPwdPage(new BaseHttpUtils.HttpCallBack<UserData>() {
								@Override
								public void onSuccess(UserData data) {
									hideWaitDialog();
									// Saves the MD5 hash of the password the user typed, not the
									// typed text itself.
									data.pwd = EncryUtil.MD5(pwd);
									UserManager.getInstance().saveUserData(data);
									Intent intent = new Intent(ForgetPwdActivity.this,MainActivity.class);
									// Posted before MainActivity starts, so subscribers reload the
									// saved user data.
									EventBus.getDefault().post(new RefreshUserDataEvent());
									startActivity(intent);
								}
								@Override
								public void onFailure(String errCode, String errMsg) {
									hideWaitDialog();
									Toast.makeText(ForgetPwdActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
							
							page.post(page.getParams(phone, code, pwd));
						}
					}
				}, R.string.ask_again, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
				
				
			}
		});
		
	}

	// Counts the verification-code button down once per second
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Ends the loop once the activity is closing, so no further ticks touch its views.
			if(isFinishing())
				return;
			switch (msg.what) {
			case UP_TIME:
				// Trace: time 60 shows "60秒", drops to 59 and schedules the next tick. After "0秒"
				// it drops to -1, which restores the label and enables the button. That makes 61
				// ticks about one second apart.
				btn_get_code.setText(time +"秒");
				time--;
				if(time < 0){
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}else{
					mHandler.sendEmptyMessageDelayed(UP_TIME, 1000);
				}
				break;
			}
		}
	};
}
