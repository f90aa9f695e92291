/*
 * Second step of the password reset: it reads the mobile and the verified code from its arguments
 * and takes a new password. Through the checkPermission callback it submits mobile, code and
 * password to ForgetPwdPage. On success it shows a dialog, and dismissing that dialog saves the
 * returned UserData, broadcasts RefreshUserDataEvent, opens MainActivity and finishes the host
 * activity.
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
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.ForgetPwdPage;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.utils.EncryUtil;

import de.greenrobot.event.EventBus;

public class FogetPwdFragment2 extends BaseFragment{
	private ImageButton ib_back;
	private View layout_next;
	
	private EditText et_pwd;
	private TextView tv_mobile;
	
	private String mobile = "";
	private String code = "";
	/**
	 * Packs both values into the arguments Bundle; initData reads them back with the same keys.
	 */
	public static FogetPwdFragment2 getInstence(String mobile,String code){
		FogetPwdFragment2 fragment = new FogetPwdFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("code",code);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
    	setView(R.layout.fragment_set_pwd);
    	initData();
		initView();
		initListener();
	};
	/**
	 * Without arguments, mobile and code keep their "" defaults.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null){
			mobile =bundle.getString("mobile");
			code = bundle.getString("code");
		}
	}
	
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		layout_next = findViewById(R.id.layout_next);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);
	}
	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((LoginActivity1)getActivity()).popBackStack();
			}
		});
		
		layout_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The submit code runs only inside superPermission, the callback handed to
				// checkPermission together with the two storage permissions and the ask_again
				// string.
				checkPermission(new BaseFragmentActivity.CheckPermListener() {
					@Override
					public void superPermission() {
						// The password is trimmed, so input made only of spaces counts as empty
						// and is rejected.
						final String pwd = et_pwd.getText().toString().trim();
						if (TextUtils.isEmpty(pwd)) {
							Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
							return;
						}
						
						showWaitDialog("提交中...");
						ForgetPwdPage page = new ForgetPwdPage(new BaseHttpUtils.HttpCallBack<UserData>() {
							@Override
							public void onSuccess(UserData data) {
								hideWaitDialog();
								success(pwd,data);
							}
							
							@Override
							public void onFailure(String errCode, String errMsg) {
								hideWaitDialog();
								Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
							}
						});
						// Sends the code checked in step one along with the new password; the
						// server's UserData reaches success only when it accepts them.
						page.post(page.getParams(mobile,code,pwd));
					}
				}, R.string.ask_again, Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE);
				
			}
		});
	}
	
	/**
	 * 密码修改成功后弹窗提示，关闭后保存用户数据并进入主页
	 */
	private void success(final String pwd,final UserData data){
		final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
		// show() comes before setContentView because AlertDialog builds its own content when it is
		// first shown, which would replace a layout set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_set_pwd);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("密码修改成功");
		tv_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		// The save-and-navigate step hangs on dismissal, so it runs whether the dialog is closed
		// by tv_yes or in any other way.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isFinish()){
					// Before saving, the pwd field is overwritten with EncryUtil.MD5 of the typed
					// password.
					data.pwd = EncryUtil.MD5(pwd);
					UserManager.getInstance().saveUserData(data);
					Intent intent = new Intent(getContext(), MainActivity.class);
					// The event is posted before MainActivity starts; getActivity().finish() then
					// removes the login flow from the back stack.
					EventBus.getDefault().post(new RefreshUserDataEvent());
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
	}
}
