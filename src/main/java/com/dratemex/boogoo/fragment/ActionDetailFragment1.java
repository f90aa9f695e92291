/*
 * Shows the detail page of one activity. It reads the "id" argument and fetches the detail. It
 * fills the title, description, location, leader card, participant grid and image carousel. It
 * also pushes the price, sign-up button state and participant list up to the hosting
 * ActionDetailActivity. The first date in the response is selected automatically, and picking a
 * date in the dialog runs selectDate again, which refreshes that date's counts, leader, price and
 * button and fetches its participants. The fields date, joinNumber and limitedNumber hold the
 * selected date's state, and join reads them before it asks the host to open date and service
 * selection.
 */
package com.dratemex.boogoo.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.ActionPersonAdapter;
import com.dratemex.boogoo.adapter.SelectTimeAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.netbean.ActionJoins;
import com.dratemex.boogoo.netbean.DateData;
import com.dratemex.boogoo.netbean.JoinActionData;
import com.dratemex.boogoo.netbean.JoinUsers;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.network.CollectionActionPage;
import com.dratemex.boogoo.network.DeleteCollectionActionPage;
import com.dratemex.boogoo.network.GetActionDatePage;
import com.dratemex.boogoo.network.GetActionDetailPage;
import com.dratemex.boogoo.network.JoinActionPage;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.JoinActionActivity;
import com.dratemex.boogoo.ui.ShareFriendActionActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.AutoScrollViewPager;
import com.dratemex.boogoo.view.CirclePageIndicator;
import com.dratemex.boogoo.view.MyScrollView;

import java.util.ArrayList;

/**
 * The participant grid adapter reports image taps to this fragment; onClick below switches the
 * host to tab 2.
 */
public class ActionDetailFragment1 extends BaseFragment implements ActionPersonAdapter.OnImageClickListener {

	private TextView tv_title;
	private TextView tv_subTitle;
	private TextView tv_date;
	private TextView tv_local;
	private TextView tv_join_num;
	private GridView mGridView;
	private ActionPersonAdapter mAdapter;
	
	private MyScrollView mScrollView;
	private AutoScrollViewPager mViewPager;
	private LinearLayout headView;
	private CirclePageIndicator indicator;
	
	/**
	 * The last loaded detail. It is null until the first response arrives, and while it is null,
	 * share, collection, join and showDate do nothing.
	 */
	private ActionDetailData mData;
	private String pkId="";
	
	private TextView tv_jieshao;
	private ImageView tv_leader_head;
	private TextView tv_leader_name;
	private TextView tv_leader_subtitle;
	private TextView tv_leader_des;
	/**
	 * The date currently chosen, assigned only in selectDate; setBtnSate reads its btnStatus.
	 */
	public DateData date;
	
	/**
	 * Joined and limit counts of the selected date, kept as the strings from the response; join
	 * subtracts them to find the places left.
	 */
	private String joinNumber;
	private String limitedNumber;
	
	private View view_bottom;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setView(R.layout.fragment_aciton_detail_1);
		// The "id" argument is required here, because getArguments() must not be null. The same id
		// keys both the detail request and the join request.
		pkId = getArguments().getString("id");
		
		// Views are looked up before listeners attach and before loadData, because the listeners
		// and the response callback write into these fields.
		initView();
		initListener();
		loadData();
	}

	
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_subTitle = (TextView)findViewById(R.id.tv_subTitle);
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_local = (TextView)findViewById(R.id.tv_local);
		tv_join_num = (TextView)findViewById(R.id.tv_join_num);
		
		mScrollView = (MyScrollView)findViewById(R.id.mScrollView);
		mGridView = (GridView)findViewById(R.id.mGridView);
		mAdapter = new ActionPersonAdapter(getContext(),this);
		mGridView.setAdapter(mAdapter);
		
		mViewPager = (AutoScrollViewPager)findViewById(R.id.scrollViewPager);
		headView = (LinearLayout)findViewById(R.id.headView);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		
		tv_jieshao = (TextView)findViewById(R.id.tv_jieshao);
		tv_leader_head = (ImageView)findViewById(R.id.tv_leader_head);
		tv_leader_name = (TextView)findViewById(R.id.tv_leader_name);
		tv_leader_subtitle = (TextView)findViewById(R.id.tv_leader_subtitle);
		tv_leader_des = (TextView)findViewById(R.id.tv_leader_des);
		
		view_bottom = findViewById(R.id.view_bottom);
	}
	
	
	
	
	private void loadData(){
		showWaitDialog("加载中...");
		GetActionDetailPage page = new GetActionDetailPage(new BaseHttpUtils.HttpCallBack<ActionDetailData>() {
			@Override
			public void onSuccess(ActionDetailData data) {
				hideWaitDialog();
				// The response can arrive after the fragment has left its activity.
				if(getActivity()!=null){
					initData(data);
				}
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				if(getActivity()!=null){
					Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		page.post(page.getParams(pkId));
	}

	
	/**
	 * Stores the detail and fills the views. The first date, if there is one, is applied through
	 * selectDate, and the carousel is then built from data.imgs.
	 */
	private void initData(ActionDetailData data){
		mData=data;
		tv_title.setText(data.title);
		tv_subTitle.setText(data.desc);
		tv_subTitle = (TextView)findViewById(R.id.tv_subTitle);
		
		// The whole detail goes to the host only while the fragment is attached and the activity
		// is not finishing.
		if(getActivity()!=null && !getActivity().isFinishing()){
			((ActionDetailActivity)getActivity()).setData(data);
		}
		
		tv_jieshao.setText(data.hignDesc);
		tv_local.setText(data.collectLoc);
		
		// With at least one date, the first is the default: its counts fill the "joined/limit"
		// label, and selectDate then applies it fully.
		if(data.dates!=null && data.dates.size()>0){
			
			joinNumber = data.dates.get(0).joinNumber;
			limitedNumber = data.dates.get(0).limitedNumber;
			
			tv_join_num.setText(joinNumber+"/"+limitedNumber);
			
			// selectDate also posts a request for this date's participants, and its success
			// handler calls setImgs and setPersonData too.
			selectDate(data.dates.get(0));

			// A date's own amount takes priority, and TextUtils.isEmpty sends both a null and an
			// empty amount to the activity-wide data.amount.
			if(!TextUtils.isEmpty(data.dates.get(0).amount)){
				((ActionDetailActivity)getActivity()).setPrice(data.dates.get(0).amount);
			}else {
				((ActionDetailActivity)getActivity()).setPrice(data.amount);
			}
		}else {
			// With no dates the label reads "0/0" and the host's sign-up button is disabled, with
			// its label still set.
			joinNumber = 0+"";
			limitedNumber = 0+"";
			tv_join_num.setText(joinNumber+"/"+limitedNumber);
			((ActionDetailActivity)getActivity()).setPrice(data.amount);
			((ActionDetailActivity)getActivity()).setBtnSate(false,"立即报名");
		}
	
		// The grid and the host's participant list are filled from the activity-wide users.
		mAdapter.setImgs(data.users);
		setPersonData(data.users);

		ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), data.imgs);
		mViewPager.setAdapter(adapter);
		mViewPager.onResume();
		indicator.setViewPager(mViewPager);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void initListener(){
		mScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

			}
			@Override
			public void onBottom() {
				((ActionDetailActivity)getActivity()).setTab(1);
			}
		});
		
		
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate();
			}
		});
		view_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActionDetailActivity)getActivity()).setTab(1);
			}
		});
	}
	
	
	/**
	 * Posts a join request for this activity's pkId. On success it opens JoinActionActivity with
	 * the response and the date and service passed in, so the date field is not used here.
	 */
	public void joinAction(DateData date,ServiceData service){
		showWaitDialog("请稍后");
		JoinActionPage page = new JoinActionPage(new BaseHttpUtils.HttpCallBack<JoinActionData>() {
			@Override
			public void onSuccess(JoinActionData data) {
				hideWaitDialog();
				Intent intent = new Intent(getContext(), JoinActionActivity.class);
				intent.putExtra("mData", data);
				intent.putExtra("date", date);
				intent.putExtra("service", service);
				startActivity(intent);
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
			}
		});
		page.post(page.getParams(pkId));
	}
	
	
	
	/**
	 * Lists mData.dates in a dialog, and tapping a row closes the dialog and applies that date
	 * through selectDate.
	 */
	private void showDate(){
		
		if(mData!=null){
			final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
			// The dialog is shown first because AlertDialog installs its own layout when it is
			// first shown; setting the window content afterwards replaces that layout.
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_select_time);
			ListView mListView = (ListView) window.findViewById(R.id.mListView);
			ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
			
			SelectTimeAdapter timeAdapter = new SelectTimeAdapter(getContext(), mData.dates);
			mListView.setAdapter(timeAdapter);
			
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					alertDialog.dismiss();
					// Row positions map one-to-one onto mData.dates, because the adapter was built
					// from that same list.
					selectDate(mData.dates.get(position));
				}
			});
			
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
	
				}
			});
		}
	}
	
	
	/**
	 * Makes dateData the current date and updates the button state, date label, counts, leader
	 * card and price. It then fetches this date's participants by the date's own pkid.
	 */
	private void selectDate(DateData dateData){
		
		date = dateData;
		// setBtnSate reads the date field, so the field is assigned first.
		setBtnSate();
		
		tv_date.setText(dateData.startTimeStr);
		
		joinNumber = dateData.joinNumber;
		limitedNumber = dateData.limitedNumber;
		tv_join_num.setText(dateData.joinNumber+"/"+dateData.limitedNumber);
		
		// With no leader, the leader views keep whatever the previously selected date put in them.
		if(dateData.leader!=null){
			CommUtils.setImage(dateData.leader.headPortrait, tv_leader_head);
			tv_leader_name.setText(dateData.leader.nickName);
			// The subtitle is the age, a space, then the constellation, both taken from the
			// leader's birthday string.
			tv_leader_subtitle.setText(CommUtils.getAge(CommUtils.StringToDate(dateData.leader.birthday))+" "+CommUtils.getConstellation(dateData.leader.birthday));
			tv_leader_des.setText(dateData.leader.leaderDesc);
		}
		if(!TextUtils.isEmpty(dateData.amount)){
			((ActionDetailActivity)getActivity()).setPrice(dateData.amount);
		}else {
			((ActionDetailActivity)getActivity()).setPrice(mData.amount);
		}
		
		showWaitDialog("加载中");
		GetActionDatePage page = new GetActionDatePage(new BaseHttpUtils.HttpCallBack<JoinUsers>() {
			@Override
			public void onSuccess(JoinUsers data) {
				
				// The grid and the host's list switch to the users of this date.
				mAdapter.setImgs(data.users);
				setPersonData(data.users);
				hideWaitDialog();
			}
			
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(dateData.pkid));
	}
	
	
	/**
	 * Carousel pages for image URLs. One ImageView per URL is created up front, so position i
	 * always adds and removes views[i].
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private Context mContext;
		private ArrayList<String> mData;
		private ArrayList<ImageView> views;

		public ViewPagerAdapter(Context context, ArrayList<String> data) {
			mContext = context;
			mData = data;
			views = new ArrayList<>();
			// The data list must not be null; its size fixes both the number of views and
			// getCount.
			for (int i = 0; i < mData.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				views.add(iv);
			}
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = views.get(position);
			// The image is loaded again each time the page is instantiated.
			CommUtils.setImage(mData.get(position), iv);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// matches it.
			return arg0 == arg1;
		}

	}
	
	private void share(){
		if(mData!=null){
			Intent intent = new Intent(getContext(), ShareFriendActionActivity.class);
			intent.putExtra("mData", mData);
			startActivity(intent);
		}
	}
	/**
	 * Toggles the favourite: an isMyAttention of "0" sends an add, and any other value sends a
	 * remove. The local flag flips only on success, so a failed call leaves it as it was.
	 * isMyAttention must not be null.
	 */
	private void collection(){
		if(mData!=null){
			if(mData.isMyAttention.equals("0")){
				
				showWaitDialog("添加收藏");
				CollectionActionPage page = new CollectionActionPage(new BaseHttpUtils.HttpCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						hideWaitDialog();
						mData.isMyAttention="1";
						Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailure(String errCode, String errMsg) {
						hideWaitDialog();
						Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
					}
				});
				page.post(page.getParams(mData.pkid));
				
			}else {
				
				showWaitDialog("取消收藏");
				DeleteCollectionActionPage page = new DeleteCollectionActionPage(new BaseHttpUtils.HttpCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						hideWaitDialog();
						mData.isMyAttention="0";
						Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailure(String errCode, String errMsg) {
						hideWaitDialog();
						Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
					}
				});
				page.post(page.getParams(mData.pkid));
			}
		}
	}
	
	/**
	 * Runs two checks before sign-up: places left, then status "3". Only when both pass does it
	 * ask the host to pick a date and service.
	 */
	public void join(){
		
		if(mData!=null){
			
			// The counts are converted with CommUtils.IntegerObject. For example, a limit of "10"
			// with "10" joined gives 0 and shows the full message, while "10" with "7" joined
			// gives 3 and continues.
			int placesLeft = CommUtils.IntegerObject(limitedNumber)-CommUtils.IntegerObject(joinNumber);
			if(placesLeft == 0){
				Toast.makeText(getContext(), "人数已满，再看看其他活动吧", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// status must not be null, because equals is called on it.
			if(mData.status.equals("3")){
				Toast.makeText(getContext(), "活动已下架", Toast.LENGTH_SHORT).show();
				return;
			}
			
			((ActionDetailActivity)getActivity()).selectDateAndService();
		}
	}


	@Override
	public void onClick() {
		if(getActivity()!=null && !getActivity().isFinishing()){
			((ActionDetailActivity)getActivity()).setTab(2);
		}
	}
	
	public void setPersonData(ArrayList<ActionJoins> users){
		if(getActivity()!=null && !getActivity().isFinishing()){
			((ActionDetailActivity)getActivity()).setPersonData(users);
		}
	}
	
	/**
	 * Maps the selected date's btnStatus onto the host button. The values "3", "1", "4" and "5"
	 * disable it with their own labels, and any other value enables it. Nothing happens if no date
	 * has been chosen yet or the fragment is detached.
	 */
	public void setBtnSate(){
		
		if(date!=null && getActivity()!=null){
			if(!getActivity().isFinishing()){
			
			if(date.btnStatus.equals("3")){
				((ActionDetailActivity)getActivity()).setBtnSate(false, "名额已满");
			}else if(date.btnStatus.equals("1")){
				((ActionDetailActivity)getActivity()).setBtnSate(false, "报名未开始");
			}else if(date.btnStatus.equals("4")){
				((ActionDetailActivity)getActivity()).setBtnSate(false, "活动已下架");
			}else if(date.btnStatus.equals("5")){
				((ActionDetailActivity)getActivity()).setBtnSate(false, "您已报名");
			}else{
				((ActionDetailActivity)getActivity()).setBtnSate(true, "立即报名");
			}}
		}
	}
}
