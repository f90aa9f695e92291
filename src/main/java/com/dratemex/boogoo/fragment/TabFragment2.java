/*
 * Hosts two child list fragments, friends and locks, in a ViewPager with an underline indicator
 * and two tab labels. onActivityCreated inflates the layout, builds the pager, then attaches
 * listeners. Swipes are forwarded to the indicator, and tab clicks move the pager. refresh lets
 * the owner ask both lists to reload.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.CommViewPagerAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.view.UnderlinePageIndicator;

import java.util.ArrayList;

public class TabFragment2 extends BaseFragment implements View.OnClickListener{
	
	private UnderlinePageIndicator indicator;
	private TextView tab1;
	private TextView tab2;
	private ViewPager mViewPager;
	// 管理各个Fragment
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private FriendsListFragment friendFragment;
	private LocksListFragment lockFragment;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_tab1);
		setStatusHeight();
		
		initView();
		initPageAdapter();
		initListener();
		setTab(0);
	}
	
	private void initView(){
		tab1 = (TextView)findViewById(R.id.tab1);
		tab2 = (TextView)findViewById(R.id.tab2);
		mViewPager = (ViewPager)findViewById(R.id.mViewPager);
		indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indicator.setSelectedColor(0xffffffff);
		mViewPager = (ViewPager)findViewById(R.id.mViewPager);
	}
	
	private void initPageAdapter(){
		friendFragment = new FriendsListFragment();
		lockFragment = new LocksListFragment();
		
		fragmentList.add(friendFragment);
		fragmentList.add(lockFragment);
		
		// getChildFragmentManager is used because these pages are nested inside this fragment
		// rather than added to the activity.
		CommViewPagerAdapter mAdapter = new CommViewPagerAdapter(getChildFragmentManager(), fragmentList);
		// With a limit of 2 and only two pages, neither page is torn down when the user swipes to
		// the other.
		mViewPager.setOffscreenPageLimit(2);
	    mViewPager.setAdapter(mAdapter);
	    indicator.setViewPager(mViewPager);
	    mViewPager.setCurrentItem(0);
	}
	
	private void initListener(){
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		// Each pager callback is passed on to the indicator, so the underline follows both finger
		// drags and final selections.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setTab(position);
				indicator.onPageSelected(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
		switch (v.getId()) {
		case R.id.tab1:
			setTab(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			setTab(1);
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	
	private void setTab(int i){
		switch (i) {
		case 0:
			break;
		case 1:
			break;

		default:
			break;
		}
	}
	
	/**
	 * The null checks cover a call made before onActivityCreated has created the two list
	 * fragments.
	 */
	public void refresh(){
		if(friendFragment != null){
			friendFragment.refresh();
		}
		if(lockFragment != null){
			lockFragment.refresh();
		}
	}
	
	

}
