/*
 * Shows a form for one traveller: it fills in the fields from a GuestInfoData passed as the
 * "traveller" extra, if there is one. On confirm it checks the inputs and returns a new
 * GuestInfoData to the caller under "mData" with RESULT_OK. initTitle loads the extra, initView
 * binds the widgets, and initData then copies the values into them, so the order in onCreate
 * matters.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.netbean.GuestInfoData;

/**
 * 编辑旅客信息
 */
public class EditTravellerActivity extends BaseFragmentActivity {

	private EditText et_name;
	private EditText et_phone;
	private EditText et_contact_name;
	private EditText et_contact;
	private RadioGroup rg;
	private TextView tv_yes;
	
	/**
	 * Set in initTitle from the intent; stays null when the caller passes no "traveller" extra,
	 * which leaves the form empty.
	 */
	public GuestInfoData traveller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_traveller);
		
		// initTitle must run before initData because it loads traveller, and initView must run
		// before initData and initListener because both use the bound views.
		initTitle();
		initView();
		initData();
		initListener();
	}

	private void initData() {
		if(traveller != null){
			et_name.setText(traveller.guestName);
			// Gender "1" checks the group's first child and any other value checks the second, so
			// this depends on the order of the radio buttons in the layout.
			if(traveller.gender.equals("1")){
				((RadioButton)rg.getChildAt(0)).setChecked(true);
			}else{
				((RadioButton)rg.getChildAt(1)).setChecked(true);
			}
			et_phone.setText(traveller.mobile);
			et_contact_name.setText(traveller.urgencyUser);
			et_contact.setText(traveller.urgencyMobile);
		}
		
	}

	private void initTitle() {
		traveller = (GuestInfoData) getIntent().getSerializableExtra("traveller");
		initTitleBar();
		setTitle("填写资料");
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_contact_name = (EditText) findViewById(R.id.et_contact_name);
		et_contact = (EditText) findViewById(R.id.et_contact);
		rg = (RadioGroup) findViewById(R.id.rg);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		
	}
	
	private void initListener() {
		tv_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every value is trimmed, so input made only of spaces counts as empty.
				String name = et_name.getText().toString().trim();
				String phone = et_phone.getText().toString().trim();
				String contact = et_contact.getText().toString().trim();
				String contact_name= et_contact_name.getText().toString().trim();
				int check = rg.getCheckedRadioButtonId();
				// The checks run in order and only the first failure shows a toast. The phone must
				// be exactly 11 characters with no digit check, so "1380013800" (10 characters) is
				// rejected.
				if(TextUtils.isEmpty(name)){
					Toast.makeText(EditTravellerActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(phone)){
					Toast.makeText(EditTravellerActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(phone.length() != 11){
					Toast.makeText(EditTravellerActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(contact_name)){
					Toast.makeText(EditTravellerActivity.this, "请输入紧急联系人姓名", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(contact)){
					Toast.makeText(EditTravellerActivity.this, "请输入紧急联系人电话", Toast.LENGTH_SHORT).show();
				}else{
					// A fresh object is built instead of editing the passed-in traveller, so any
					// field this form doesn't set keeps the default of a new GuestInfoData.
					GuestInfoData traveller = new GuestInfoData();
					traveller.guestName = name;
					// Gender defaults to "1" and becomes "2" only when rb_2 is checked, so an
					// empty selection (check is -1) gives "1".
					traveller.gender = "1";
					if(check == R.id.rb_2)
						traveller.gender = "2";
					traveller.mobile = phone;
					traveller.urgencyUser = contact_name;
					traveller.urgencyMobile = contact;
					
					Intent intent = new Intent();
					intent.putExtra("mData", traveller);
					// The caller reads the object in onActivityResult under "mData". Leaving with
					// back sends no data and gives RESULT_CANCELED.
					setResult(RESULT_OK, intent);
					finish();
					
				}
				
			}
		});
		
	}

}
