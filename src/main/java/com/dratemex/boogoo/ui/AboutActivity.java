/*
 * Shows a titled About screen whose text view displays the app's version name.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.utils.PackageAndDeviceUtils;

public class AboutActivity extends BaseFragmentActivity{
	
	private TextView tv_verson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		
		initTitle();
		initView();
		
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("关于布咕鸟");
	}
	
	private void initView(){
		tv_verson = (TextView) findViewById(R.id.tv_verson);
		// Two U+3000 ideographic spaces separate the label from the version name that
		// PackageAndDeviceUtils reads from this context.
		tv_verson.setText("版本说明\u3000\u3000"+PackageAndDeviceUtils.getVersionName(this));
	}
}
