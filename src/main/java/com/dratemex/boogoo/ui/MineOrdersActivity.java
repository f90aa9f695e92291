/*
 * Shows the user's orders on six swipeable pages, one OrderFragment per order-status string, with
 * six tab labels above them. type holds the status strings in tab order, and index is the starting
 * tab taken from the intent extra "index". Tapping a label and swiping a page both go through
 * setTab to recolour the labels. The page listener also forwards scroll events to the underline
 * indicator by hand.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.fragment.OrderFragment;
import com.dratemex.boogoo.view.UnderlinePageIndicator;

import java.util.ArrayList;

public class MineOrdersActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ViewPager mViewPager;
	private UnderlinePageIndicator indicator;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private TextView tv_6;
	/**
	 * Position i in this list is tab i. The empty string stands for all orders, and the other
	 * entries are passed on unchanged as status codes.
	 */
	private ArrayList<String> type = new ArrayList<>();
	/**
	 * Read from the intent in initTitle, which runs before initAdapter uses it. It stays 0 when
	 * the extra is absent.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		initTitle();
		initView();
		initAdapter();
		initListener();
	}

	private void initTitle(){
		initTitleBar();
		setTitle("我的订单");
		index = getIntent().getIntExtra("index", index);
	}
	
	private void initView(){
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		// Matches the dark colour setTab gives the selected label; unselected labels use
		// 0xff959595.
		indicator.setSelectedColor(0xff282828);
		indicator.setResetLine(false);
		// A limit of 6 is more than the five other pages, so once created every order page stays
		// loaded while switching tabs.
		mViewPager.setOffscreenPageLimit(6);
	}

	private void initAdapter(){
		// 订单状态类型，空串为全部
		type.add("");
		type.add("0"); type.add("1");
		type.add("3");
		type.add("5"); type.add("6");
		// The adapter gets the same type list, so its page count and each page's status both come
		// from these six entries.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), type));
		indicator.setViewPager(mViewPager);
		// This runs before initListener, so the starting tab is coloured here.
		mViewPager.setCurrentItem(index);
		setTab(index);
	}
	
	private void initListener(){
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
		// onPageSelected recolours the labels after a swipe, and every callback is passed on to
		// the indicator so the underline follows the pager.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTab(position);
				indicator.onPageSelected(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				indicator.onPageScrollStateChanged(state);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_1: setTab(0); mViewPager.setCurrentItem(0); break;
			case R.id.tv_2: setTab(1); mViewPager.setCurrentItem(1); break;
			case R.id.tv_3: setTab(2); mViewPager.setCurrentItem(2); break;
			case R.id.tv_4: setTab(3); mViewPager.setCurrentItem(3); break;
			case R.id.tv_5: setTab(4); mViewPager.setCurrentItem(4); break;
			case R.id.tv_6: setTab(5); mViewPager.setCurrentItem(5); break;
		}
	}

	/**
	 * Gives the label at i the dark colour and all the others grey. A value outside 0 to 5 matches
	 * no case and leaves the colours unchanged.
	 */
	private void setTab(int i){
		switch(i){
			case 0: 
				tv_1.setTextColor(0xff282828);
				tv_2.setTextColor(0xff959595);
				tv_3.setTextColor(0xff959595);
				tv_4.setTextColor(0xff959595);
				tv_5.setTextColor(0xff959595);
				tv_6.setTextColor(0xff959595);
				break;
			case 1: 
				tv_1.setTextColor(0xff959595);
				tv_2.setTextColor(0xff282828);
				tv_3.setTextColor(0xff959595);
				tv_4.setTextColor(0xff959595);
				tv_5.setTextColor(0xff959595);
				tv_6.setTextColor(0xff959595);
				break;
			case 2: 
				tv_1.setTextColor(0xff959595);
				tv_2.setTextColor(0xff959595);
				tv_3.setTextColor(0xff282828);
				tv_4.setTextColor(0xff959595);
				tv_5.setTextColor(0xff959595);
				tv_6.setTextColor(0xff959595);
				break;
			case 3: 
				tv_1.setTextColor(0xff959595);
				tv_2.setTextColor(0xff959595);
				tv_3.setTextColor(0xff959595);
				tv_4.setTextColor(0xff282828);
				tv_5.setTextColor(0xff959595);
				tv_6.setTextColor(0xff959595);
				break;
			case 4: 
				tv_1.setTextColor(0xff959595);
				tv_2.setTextColor(0xff959595);
				tv_3.setTextColor(0xff959595);
				tv_4.setTextColor(0xff959595);
				tv_5.setTextColor(0xff282828);
				tv_6.setTextColor(0xff959595);
				break;
			case 5: 
				tv_1.setTextColor(0xff959595);
				tv_2.setTextColor(0xff959595);
				tv_3.setTextColor(0xff959595);
				tv_4.setTextColor(0xff959595);
				tv_5.setTextColor(0xff959595);
				tv_6.setTextColor(0xff282828);
				break;
		}
	}
	
	/**
	 * Builds each page from the type list shared with the activity, so getCount and getItem always
	 * agree on six entries.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> type;
		public MyPagerAdapter(FragmentManager fm, ArrayList<String> type) {
			super(fm);
			this.type = type;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call asks OrderFragment for a page made for the status string at this position.
			return OrderFragment.getInstence(type.get(position));
		}

		@Override
		public int getCount() {
			return type.size();
		}

	}
	
}
