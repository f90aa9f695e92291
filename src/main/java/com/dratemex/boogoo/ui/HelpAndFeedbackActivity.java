/*
 * Menu screen with two rows. Help opens HelpActivity with an asset page URL and a title as extras.
 * Feedback opens FeedbackActivity with no extras.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;

/**
 * 使用与反馈
 */
public class HelpAndFeedbackActivity extends BaseFragmentActivity {

	private LinearLayout layout_help;
	private LinearLayout layout_feedback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_feedback);
		
		initTitle();
		initView();
		initListener();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("使用与反馈");
	}
	
	private void initView() {
		layout_help = (LinearLayout) findViewById(R.id.layout_help);
		layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
		
	}
	
	private void initListener() {		
		layout_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpAndFeedbackActivity.this,HelpActivity.class);
				intent.putExtra("url", "file:///android_asset/web1.html");
				intent.putExtra("title", "使用说明");
				startActivity(intent);
			}
		});
		
		layout_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpAndFeedbackActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
	}
}
