/*
 * Shows the signed-in user's profile summary and opens detail, orders, collection, ticket and
 * setting screens. initData fills the views from user data cached in UserManager, so cached values
 * appear at once. loadData fetches fresh data, saves it to that cache, then calls initData again.
 * loadData runs in onActivityCreated, on every resume and on each RefreshUserDataEvent from
 * EventBus. The fragment listens for that event between onActivityCreated and onDestroy.
 */
package com.dratemex.boogoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.GetMineInfoPage;
import com.dratemex.boogoo.ui.MineCollectionActivity;
import com.dratemex.boogoo.ui.MineDetailActivity;
import com.dratemex.boogoo.ui.MineOrdersActivity;
import com.dratemex.boogoo.ui.SettingActivity;
import com.dratemex.boogoo.ui.TicketActivity;
import com.dratemex.boogoo.utils.CommUtils;

import de.greenrobot.event.EventBus;

public class TabFragment5 extends BaseFragment{
	
	private LinearLayout layout_info;
	private LinearLayout layout_order;
	private LinearLayout layout_collection;
	private LinearLayout layout_ticket;
	private LinearLayout layout_setting;
	
	private ImageView iv_logo;
	private ImageView iv_sex;
	private TextView tv_name;
	private TextView tv_detail;
	private TextView tv_good_num;
	private TextView tv_use_num;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_tab5);
		setStatusHeight();
		
		EventBus.getDefault().register(this);
		
		initView();
		initListener();
		initData();
		loadData();
	}
	
	private void initView(){
		layout_info = (LinearLayout)findViewById(R.id.layout_info);
		layout_order = (LinearLayout)findViewById(R.id.layout_order);
		layout_collection = (LinearLayout)findViewById(R.id.layout_collection);
		layout_ticket = (LinearLayout)findViewById(R.id.layout_ticket);
		layout_setting = (LinearLayout)findViewById(R.id.layout_setting);
		
		iv_logo = (ImageView)findViewById(R.id.iv_logo);
		iv_sex = (ImageView)findViewById(R.id.iv_sex);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_detail = (TextView)findViewById(R.id.tv_detail);
		tv_good_num = (TextView)findViewById(R.id.tv_good_num);
		tv_use_num = (TextView)findViewById(R.id.tv_use_num);
	}

	/**
	 * With no cached user this does nothing, and the views keep their layout defaults. Otherwise
	 * the detail line joins age (from birthday), constellation and job with single spaces.
	 */
	private void initData(){
		UserData data = UserManager.getInstance().getUserData();
		if(data != null){
			CommUtils.setImage(data.headPortrait,iv_logo);
			tv_name.setText(data.nickName);
			CommUtils.setSex(data.gender, iv_sex);
			tv_detail.setText(CommUtils.getAge(CommUtils.StringToDate(data.birthday)) + " " 
			+ CommUtils.getConstellation(data.birthday) + " " + data.job);
			tv_good_num.setText(data.like);
			tv_use_num.setText("好感值,已使用" + data.used);
		}
	}
	/**
	 * Each row starts its screen with an explicit Intent and passes no extras.
	 */
	private void initListener(){
		
		layout_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),MineDetailActivity.class);
				startActivity(i);
			}
		});
		
		layout_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),MineOrdersActivity.class);
				startActivity(i);
			}
		});
		
		layout_collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),MineCollectionActivity.class);
				startActivity(i);
			}
		});
		
		layout_ticket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),TicketActivity.class);
				startActivity(i);
			}
		});
		
		layout_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(),SettingActivity.class);
				startActivity(i);
			}
		});
	}
	
	private void loadData(){
		GetMineInfoPage mPage = new GetMineInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {

			@Override
			public void onSuccess(UserData data) {
				// The data is saved first because initData reads it back from UserManager rather
				// than taking it as a parameter.
				UserManager.getInstance().saveUserData(data);
				initData();
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
			}
			
		});
		mPage.post(mPage.getParams());
	}
	
	/**
	 * EventBus finds this handler by its onEventMainThread name, so any RefreshUserDataEvent
	 * posted elsewhere refetches the profile.
	 */
	public void onEventMainThread(RefreshUserDataEvent e){
		loadData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On first display both onActivityCreated and onResume start a request. Later resumes,
		// such as returning from any screen opened above, refetch the profile.
		loadData();
	}
}
