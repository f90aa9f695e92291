/*
 * Shows two plain views in a pager, an ActionView on page 0 and a MeetView on page 1, under a
 * header with tab labels, an underline indicator, a more button and a back button. setTab restyles
 * the header for whichever page is showing. showBack switches between a back-button state and the
 * normal tab state, toggling pager interception and the host's bottom tabs. The fragment is
 * registered on EventBus from onActivityCreated until onDestroy and passes filter settings to
 * ActionView. change, reset and onKeyBack are public so the host can drive the pager.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.event.SetFilterEvent;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.ui.MainActivity;
import com.dratemex.boogoo.ui.view.ActionView;
import com.dratemex.boogoo.ui.view.MeetView;
import com.dratemex.boogoo.view.NoScrollViewPager;
import com.dratemex.boogoo.view.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TabFragment3 extends BaseFragment implements View.OnClickListener{
	
	private NoScrollViewPager mViewPager;
	private UnderlinePageIndicator indicator;
	private TextView tab1;
	private TextView tab2;
	private ImageButton ib_more;
	private ImageButton ib_back;
	private ActionView actionView;
	private MeetView meetView;
	/**
	 * Views, not fragments, back these pages, and their order (action first, meet second) is what
	 * page indices 0 and 1 mean throughout this class.
	 */
	private ArrayList<View> viewsList = new ArrayList<View>();
	private View topLayout;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_tab3);
		setStatusHeight();
		
		// This pairs with the unregister in onDestroy; without it onEventMainThread never receives
		// SetFilterEvent.
		EventBus.getDefault().register(this);
		
		initView();
		initPageAdapter();
		initListener();
		setTab(0);
	}
	
	private void initView(){
		tab1 = (TextView)findViewById(R.id.tab1);
		tab2 = (TextView)findViewById(R.id.tab2);
		mViewPager = (NoScrollViewPager)findViewById(R.id.mViewPager);
		indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		indicator.setSelectedColor(0xffffffff);
		ib_more = (ImageButton)findViewById(R.id.ib_more);
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		topLayout = findViewById(R.id.topLayout);
	}
	
	private void initPageAdapter(){
		actionView = new ActionView(getActivity());
		
		meetView = new MeetView(getContext());
		// Gives meetView a reference to this fragment, so it can call back into public methods
		// such as showBack.
		meetView.setParent(this);
		
		viewsList.add(actionView);
		viewsList.add(meetView);
		
		MyPagerAdapter mAdapter = new MyPagerAdapter(viewsList);
		
		mViewPager.setOffscreenPageLimit(2);
	    mViewPager.setAdapter(mAdapter);
	    indicator.setViewPager(mViewPager);
	    mViewPager.setCurrentItem(0);
	}
	
	private void initListener(){
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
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
		
		ib_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				meetView.onClickMore();
			}
		});
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back button is visible only after showBack(true), and it returns meetView to
				// its list.
				meetView.showList();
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
	
	/**
	 * Page 0 paints the fake status bar and top bar dark grey and hides the more button. Page 1
	 * makes both bars fully transparent (alpha 0) and shows the more button. The selected tab
	 * label turns white and the other grey; any other index leaves the header untouched.
	 */
	private void setTab(int i){
		switch (i) {
		case 0:
			findViewById(R.id.fake_statusbar_view).setBackgroundColor(0xff282828);
			ib_more.setVisibility(View.GONE);
			tab1.setTextColor(0xffffffff);
			tab2.setTextColor(0xff666666);
			topLayout.setBackgroundColor(0xff282828);
			break;
		case 1:
			findViewById(R.id.fake_statusbar_view).setBackgroundColor(0x00000000);
			ib_more.setVisibility(View.VISIBLE);
			tab1.setTextColor(0xff666666);
			tab2.setTextColor(0xffffffff);
			topLayout.setBackgroundColor(0x00000000);
			break;

		default:
			break;
		}
	}
	
	/**
	 * true puts the back button in place of tab2, turns off the pager's interception and hides the
	 * host's tabs, while false restores all three. The extra requestDisallowInterceptTouchEvent
	 * asks the pager's parents not to take over touches. Both branches assume the host is
	 * MainActivity.
	 */
	public void showBack(boolean show){
		if(show){
			ib_back.setVisibility(View.VISIBLE);
			tab2.setVisibility(View.GONE);
			mViewPager.setIntercept(false);
			((MainActivity)getActivity()).hideTab();
			mViewPager.requestDisallowInterceptTouchEvent(true);
		}else{
			ib_back.setVisibility(View.GONE);
			tab2.setVisibility(View.VISIBLE);
			mViewPager.setIntercept(true);
			((MainActivity)getActivity()).showTab();
		}
	}
	
	/**
	 * Flips between the two pages, logging "mate_list" when moving to page 1 and "activity_list"
	 * when moving back to 0. The null check allows a call before the views exist.
	 */
	public void change(){
		if(mViewPager != null){
			if(mViewPager.getCurrentItem() == 0){
				EventCountManager.onEvent(getContext(), "mate_list");
				mViewPager.setCurrentItem(1);
			}else{
				EventCountManager.onEvent(getContext(), "activity_list");
				mViewPager.setCurrentItem(0);
			}
		}
	}
	
	public void reset(){
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * Back is offered to meetView only while page 1 is showing; on page 0 the result is always
	 * false.
	 */
	public boolean onKeyBack(){
		if(mViewPager.getCurrentItem() != 0){
			return meetView.onKeyBack();
		}
		return false;
	}
	
	
	/**
	 * EventBus finds this handler by its onEventMainThread name and runs it on the main thread, so
	 * actionView can update its views directly.
	 */
	public void onEventMainThread(SetFilterEvent e){
		actionView.onSetFilter(e.time, e.price, e.items);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// meetView is created in onActivityCreated, which runs before onResume in the fragment
		// lifecycle.
		meetView.onResume();
	}
	
	/**
	 * Serves a fixed list of views. The view itself is returned as the page key, which is why
	 * isViewFromObject compares by identity. destroyItem removes that same view by position.
	 */
	private class MyPagerAdapter extends PagerAdapter{        
	    private ArrayList<View> viewsList;     

	    /**
	     * 构造函数，初始化时传入view列表
	     * @param list
	     */
	    public MyPagerAdapter(ArrayList<View> list){
	        this.viewsList = list;        
	    }

	    /*** 获取要滑动的控件的数量*/    
	    @Override    public int getCount() {        
	        return viewsList.size();    
	    }    
	    
	    /*** 判断instantiateItem(ViewGroup container, int position)函数所返回来的Key与一个页面视图是否是原先的那个*/  
	    @Override    
	    public boolean isViewFromObject(View arg0, Object arg1) {        
	        return arg0 == arg1;    
	    }    
	
	    
	    /*** 这个方法用来实例化页卡*/    
	    @Override    
	    public Object instantiateItem(ViewGroup container, int position) {        
	        container.addView(viewsList.get(position));    
	        return viewsList.get(position);    
	    } 
	    
	    /*** 这个方法是从ViewGroup中移出当前的View*/    
	    @Override    
	    public void destroyItem(ViewGroup container, int position, Object object) {        
	        container.removeView(viewsList.get(position));    
	    }    
	}  
}
