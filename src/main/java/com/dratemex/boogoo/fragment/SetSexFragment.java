/*
 * Collects the user's gender and birthday during sign-up, then passes them on with the mobile
 * number and code this fragment was created with. getInstence packs mobile and code into the
 * argument Bundle, and initData reads them back. The next button then pushes SetHeadFragment with
 * all four values onto the hosting LoginActivity1.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.view.DatePickerView;

public class SetSexFragment extends BaseFragment {
	
	private ImageButton ib_back;
	private View layout_next;
	private DatePickerView datePicker;
	private RadioGroup rg;
	/**
	 * Starts as the empty string, but Bundle.getString returns null for a missing key, so initData
	 * can still set it to null.
	 */
	private String mobile = "";
	private String code = "";
	
	
	public static SetSexFragment getInstence(String mobile,String code) {
		SetSexFragment f = new SetSexFragment();
		Bundle b = new Bundle();
		b.putString("mobile", mobile);
		b.putString("code", code);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setView must come first, because initView looks up children of this layout and
		// initListener uses the fields that initView fills.
		setView(R.layout.fragment_set_sex);
		initData();
		initView();
		initListener();
	}
	
	private void initData(){
		Bundle b = getArguments();
		if(b != null){
			mobile = b.getString("mobile");
			code = b.getString("code");
		}
	}
	
	private void initView(){
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		datePicker = (DatePickerView)findViewById(R.id.datePicker);
		layout_next = findViewById(R.id.layout_next);
		rg = (RadioGroup)findViewById(R.id.rg);
	}
	
	private void initListener(){
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((LoginActivity1)getActivity()).popBackStack();
			}
		});
		
		layout_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				EventCountManager.onEvent(getContext(), "login_age_btn");
				
				String birthday = datePicker.getSelectDate();

				// Gender is "1" unless the female button is checked, so "1" is also sent when
				// nothing is selected.
				String gender = "1";
				if(rg.getCheckedRadioButtonId() == R.id.rb_female){
					gender = "2";
				}
				
				((LoginActivity1)getActivity()).add(SetHeadFragment.getInstence(mobile, code, gender, birthday),"");
			}
		});
	}
}
