/*
 * Builds a header with an auto-scrolling banner pager, four quick-entry tiles and a reminder row.
 * The tiles open the order list at a given index or the collection screen. The reminder row and
 * each banner open the activity detail screen with an activity id. setData stores the
 * ActionHeadData that drives both the pager and the reminder row, and the reminder click handler
 * reads that stored data later. Every click also logs an event through EventCountManager.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.ActionHeadData;
import com.dratemex.boogoo.netbean.BannerData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.MineCollectionActivity;
import com.dratemex.boogoo.ui.MineOrdersActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.AutoScrollViewPager;
import com.dratemex.boogoo.view.CirclePageIndicator;

import java.util.ArrayList;

public class ActionHeadView extends LinearLayout{
	
	private AutoScrollViewPager mViewPager;
	private CirclePageIndicator indicator;
	/**
	 * layout_vp wraps the pager area and is hidden when the data has no banner list.
	 */
	private View layout_all,layout_pay,layout_join,layout_collection,layout_vp;
	private View layout_to_join;
	private TextView tv_to_join;
	private TextView tv_status;
	/**
	 * Last value passed to setData; the reminder click handler reads it.
	 */
	private ActionHeadData data;
	
	private Context mContext;
	
	public ActionHeadView(Context context) {
		super(context);
		init(context);
	}
	
	public ActionHeadView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActionHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_action_head, this);
		initView();
		initListener();
	}
	
	private void initView(){
		mViewPager = (AutoScrollViewPager) findViewById(R.id.scrollViewPager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		layout_all = findViewById(R.id.layout_all);
		layout_pay = findViewById(R.id.layout_pay);
		layout_join = findViewById(R.id.layout_join);
		layout_collection = findViewById(R.id.layout_collection);
		layout_vp = findViewById(R.id.layout_vp);
		layout_to_join = findViewById(R.id.layout_to_join);
		tv_to_join = (TextView) findViewById(R.id.tv_to_join);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}
	
	private void initListener(){
		// The three order tiles share one event name and differ only in the "index" extra they
		// pass: 0, 1 and 2.
		layout_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getContext(), "activity_quick");
				Intent intent = new Intent(getContext(),MineOrdersActivity.class);
				intent.putExtra("index", 0);
				getContext().startActivity(intent);
			}
		});
		
		layout_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getContext(), "activity_quick");
				Intent intent = new Intent(getContext(),MineOrdersActivity.class);
				intent.putExtra("index", 1);
				getContext().startActivity(intent);
			}
		});
		
		layout_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getContext(), "activity_quick");
				Intent intent = new Intent(getContext(),MineOrdersActivity.class);
				intent.putExtra("index", 2);
				getContext().startActivity(intent);
			}
		});
		
		layout_collection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getContext(), "activity_quick");
				Intent intent = new Intent(getContext(),MineCollectionActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		layout_to_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click does nothing when the stored data has no reminder.
				if(data.remind != null){
					EventCountManager.onEvent(mContext, "activity_enter_tips");
					Intent intent = new Intent(mContext,ActionDetailActivity.class);
					intent.putExtra("id", data.remind.activityPkid);
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	
	public void setData(ActionHeadData d){
		data = d;
		// A null banner list hides the pager area and detaches the adapter and the indicator. An
		// empty list that is not null keeps the area visible with zero pages.
		if(data.banners == null){
			layout_vp.setVisibility(View.GONE);
			mViewPager.setAdapter(null);
			indicator.setViewPager(null);
		}else{
			layout_vp.setVisibility(View.VISIBLE);
			// A new adapter and its ImageViews are built on every call, and the pager's onResume
			// is called only after the adapter is set.
			ViewPagerAdapter adapter = new ViewPagerAdapter(mContext,data.banners);
			mViewPager.setAdapter(adapter);
			mViewPager.onResume();
			indicator.setViewPager(mViewPager);
		}
		
		if(data.remind == null){
			layout_to_join.setVisibility(View.GONE);
		}else if(TextUtils.isEmpty(data.remind.title)&&TextUtils.isEmpty(data.remind.activityPkid)){
			layout_to_join.setVisibility(View.GONE);
		}else{
			layout_to_join.setVisibility(View.VISIBLE);
			tv_to_join.setText(data.remind.title);
			
			// Status "1" selects the "will join" label, and any other value selects the "joining"
			// label.
			if(data.remind.status.equals("1")){
				tv_status.setText("您将参加");
			}else{
				tv_status.setText("您正参加");
			}
		}
		
	}
	
	/**
	 * Each page is one of the ImageViews made in the constructor, one per banner. instantiateItem
	 * loads the image into the view for its position and attaches it, and destroyItem detaches
	 * that same view, so a view is reused when its page comes back.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<BannerData> mData;
		private ArrayList<ImageView> views;
		private Context mContext;

		public ViewPagerAdapter(Context context, ArrayList<BannerData> data) {
			mContext = context;
			mData = data;
			views = new ArrayList<>();
			for (int i = 0; i < mData.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				views.add(iv);
			}
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = views.get(position);
			CommUtils.setImage(mData.get(position).image, iv);
			container.addView(iv);
			// The listener captures position, so a banner tap opens the detail screen for the
			// activity id at that index.
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					EventCountManager.onEvent(mContext, "activity_enter_roll");
					Intent intent = new Intent(mContext,ActionDetailActivity.class);
					intent.putExtra("id", mData.get(position).activityPkid);
					mContext.startActivity(intent);
				}
			});
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}
	}
	
}
