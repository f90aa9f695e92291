/*
 * Takes one block of feedback text and sends it to the server through FeedbackPage. A wait dialog
 * stays up until the callback returns. On success the server's message is shown and the screen
 * closes. On failure the error is shown and the screen stays open, so the user can send again.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.network.FeedbackPage;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity {

	private EditText et;
	private TextView tv_yes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitle();
		initView();
		initListener();
	}
	
	private void initTitle() {
		initTitleBar();
		setTitle("意见反馈");
		
	}
	
	private void initView() {
		et = (EditText) findViewById(R.id.et);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		
	}

	private void initListener() {
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String feedback = et.getText().toString().trim();
				// Text is trimmed first, so whitespace alone is refused before any request is
				// made.
				if(TextUtils.isEmpty(feedback)){
					Toast.makeText(FeedbackActivity.this, "请填写意见", Toast.LENGTH_SHORT).show();
				}else{
					// Shown before the post and hidden in both callbacks, so the dialog closes
					// whatever the outcome.
					showWaitDialog("提交中");
					FeedbackPage page = new FeedbackPage( new BaseHttpUtils.HttpCallBack<String>() {
						@Override
						public void onSuccess(String data) {
							hideWaitDialog();
							Toast.makeText(FeedbackActivity.this, data, Toast.LENGTH_SHORT).show();
							finish();
						}
						@Override
						public void onFailure(String errCode, String errMsg) {
							hideWaitDialog();
							Toast.makeText(FeedbackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
						}
					});
					page.post(page.getParams(feedback));
					
				}
				
			}
		});
		
	}

}
