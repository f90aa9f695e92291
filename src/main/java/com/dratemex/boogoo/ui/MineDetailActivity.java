/*
 * Shows the signed-in user's profile as kept by UserManager: a photo carousel, basic details,
 * interests and a gender icon, with rows hidden when their text is empty. onResume redraws from
 * the cached UserData every time the screen returns. A RefreshUserDataEvent posted on EventBus
 * fetches fresh data through GetMineInfoPage, saves it to UserManager, then redraws. EventBus
 * registration is made in onCreate and removed in onDestroy. The title bar's right button opens
 * MineInfoActivity for editing.
 */
package com.dratemex.boogoo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.ImgData;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.GetMineInfoPage;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineDetailActivity extends BaseFragmentActivity{
	/**头部**/
    private ViewPager mViewPager;
	private CirclePageIndicator indicator;
	private View headView;
	/** 基本信息 **/
	private TextView tv_name;
	private TextView tv_subTitle;
	private TextView tv_signature;
	private TextView tv_company;
	private TextView tv_job;
	private TextView tv_country;
	private TextView tv_trace;
	private ImageView iv_sex;
	private TextView tv_talk;
	private TextView tv_unLike;
	/** 喜好 **/
	private TextView tv_music;
	private TextView tv_movie;
	private TextView tv_motion;
	private TextView tv_book;
	private TextView tv_local;
	private TextView tv_eat;
	/** 线 **/
	private View view_talk;
	private View view_unLike;
	private View view_like;
	private View view_music;
	private View view_movie;
	private View view_motion;
	private View view_book;
	private View view_local;
	private View view_eat;
	/** 分割线 **/
	private View line_movie;
	private View line_motion;
	private View line_book;
	private View line_local;
	private View line_eat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_detail);
		EventBus.getDefault().register(this);
		initTitle();
		initView();
	}
	
	/**
	 * Redraws every view from UserManager's cached UserData. The user and user.gender must be
	 * non-null here, since gender is compared with equals directly.
	 */
	private void initData(){
		UserData user = UserManager.getInstance().getUserData();
		// Builds a new carousel adapter on each redraw, so photo changes show up on the next
		// onResume.
		setViewPagerData(user.imgs);
		//基本信息
		tv_name.setText(user.nickName);
		// The subtitle joins the age worked out from the birthday string and the constellation for
		// that birthday, separated by a space.
		tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(user.birthday))+" "+CommUtils.getConstellation(user.birthday));
		tv_signature.setText(user.signature);
		tv_company.setText(user.industry);
		tv_job.setText(user.job);
		tv_country.setText(user.country);
		tv_trace.setText(user.trace);
		tv_music.setText(user.music);
		tv_movie.setText(user.movie);
		tv_motion.setText(user.sport);
		tv_book.setText(user.book);
		tv_local.setText(user.place);
		tv_eat.setText(user.food);
		tv_talk.setText(user.something);
		tv_unLike.setText(user.dislike);
		//关心的事
		if(TextUtils.isEmpty(user.something)){
			tv_talk.setVisibility(View.GONE);
			view_talk.setVisibility(View.GONE);
		}else{
			tv_talk.setVisibility(View.VISIBLE);
			view_talk.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(user.dislike)){
			tv_unLike.setVisibility(View.GONE);
			view_unLike.setVisibility(View.GONE);
		}else{
			tv_unLike.setVisibility(View.VISIBLE);
			view_unLike.setVisibility(View.VISIBLE);
		}
		// When all six interests are empty the whole block, header included, is hidden; otherwise
		// each interest is shown or hidden on its own below.
		if(TextUtils.isEmpty(user.music)&&TextUtils.isEmpty(user.movie)&&
		   TextUtils.isEmpty(user.sport)&&TextUtils.isEmpty(user.book)&&
		   TextUtils.isEmpty(user.place)&&TextUtils.isEmpty(user.food)){
			view_like.setVisibility(View.GONE);
			view_music.setVisibility(View.GONE);
			view_movie.setVisibility(View.GONE);
			view_motion.setVisibility(View.GONE);
			view_book.setVisibility(View.GONE);
			view_local.setVisibility(View.GONE);
			view_eat.setVisibility(View.GONE);
			line_movie.setVisibility(View.GONE);
			line_motion.setVisibility(View.GONE);
			line_book.setVisibility(View.GONE);
			line_local.setVisibility(View.GONE);
			line_eat.setVisibility(View.GONE);
		}else{
			view_like.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(user.music))
				view_music.setVisibility(View.GONE);
			else
				view_music.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(user.movie)){
				line_movie.setVisibility(View.GONE);
				view_movie.setVisibility(View.GONE);
			}else{
				line_movie.setVisibility(View.VISIBLE);
				view_movie.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(user.sport)){
				line_motion.setVisibility(View.GONE);
				view_motion.setVisibility(View.GONE);
			}else{
				line_motion.setVisibility(View.VISIBLE);
				view_motion.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(user.book)){
				line_book.setVisibility(View.GONE);
				view_book.setVisibility(View.GONE);
			}else{
				line_book.setVisibility(View.VISIBLE);
				view_book.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(user.place)){
				line_local.setVisibility(View.GONE);
				view_local.setVisibility(View.GONE);
			}else{
				line_local.setVisibility(View.VISIBLE);
				view_local.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(user.food)){
				line_eat.setVisibility(View.GONE);
				view_eat.setVisibility(View.GONE);
			}else{
				line_eat.setVisibility(View.VISIBLE);
				view_eat.setVisibility(View.VISIBLE);
			}
		}
		//性别
		if(user.gender.equals("1")){
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.global_male);
		}else if (user.gender.equals("2")) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.global_female);
		}else{
			iv_sex.setVisibility(View.GONE);
		}
	}
	
	private void initTitle(){
		initTitleBar();
		setTitle("个人中心");
		setRightTitle("编辑");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the user comes back from editing, onResume redraws from whatever
				// UserManager holds by then.
				Intent intent = new Intent(MineDetailActivity.this, MineInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView(){
		//头部
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		headView = findViewById(R.id.headView);
		//基本信息
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_subTitle = (TextView) findViewById(R.id.tv_subTitle);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_trace = (TextView) findViewById(R.id.tv_trace);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_talk = (TextView) findViewById(R.id.tv_talk);
		tv_unLike = (TextView) findViewById(R.id.tv_unLike);
		//喜好
		tv_music = (TextView) findViewById(R.id.tv_music);
		tv_movie = (TextView) findViewById(R.id.tv_movie);
		tv_motion = (TextView) findViewById(R.id.tv_motion);
		tv_book = (TextView) findViewById(R.id.tv_book);
		tv_local = (TextView) findViewById(R.id.tv_local);
		tv_eat = (TextView) findViewById(R.id.tv_eat);
		//标记线
		view_talk = findViewById(R.id.view_talk);
		view_unLike = findViewById(R.id.view_unLike);
		view_like = findViewById(R.id.view_like);
		view_music = findViewById(R.id.view_music);
		view_movie = findViewById(R.id.view_movie);
		view_motion = findViewById(R.id.view_motion);
		view_book = findViewById(R.id.view_book);
		view_local = findViewById(R.id.view_local);
		view_eat = findViewById(R.id.view_eat);
		//分割线
		line_movie = findViewById(R.id.line_movie);
		line_motion = findViewById(R.id.line_motion);
		line_book = findViewById(R.id.line_book);
		line_local = findViewById(R.id.line_local);
		line_eat = findViewById(R.id.line_eat);
	}
	
	/**
	 * 初始化ViewPager
	 */
	public void setViewPagerData(ArrayList<ImgData> mData){
		// A null or empty image list hides the header and detaches both the adapter and the
		// indicator, so no pages from an earlier draw remain.
		if(mData!=null&&mData.size()>0){
			headView.setVisibility(View.VISIBLE);
			ViewPagerAdapter adapter = new ViewPagerAdapter(this, mData);
			mViewPager.setAdapter(adapter);
			indicator.setViewPager(mViewPager);
		}else{
			headView.setVisibility(View.GONE);
			mViewPager.setAdapter(null);
			indicator.setViewPager(null);
		}
	}
	
	private void loadData() {
		// A failed request is ignored, and the screen keeps showing the cached data.
		GetMineInfoPage page = new GetMineInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {
			@Override
			public void onFailure(String errCode, String errMsg) {
			}
			@Override
			public void onSuccess(UserData data) {
				// Saving first matters, because initData reads from UserManager rather than from
				// data.
				UserManager.getInstance().saveUserData(data);
				initData();
			}
		});
		page.post(page.getParams());
	}
	
	/**
	 * EventBus calls this on the main thread for each posted RefreshUserDataEvent while the
	 * activity is registered.
	 */
	public void onEventMainThread(RefreshUserDataEvent event) {
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching an activity that has been destroyed.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws every time the activity becomes visible, including the first time after
		// onCreate.
		initData();
	}
	
	  /**
     * 轮播图adapter
     */
    private class ViewPagerAdapter extends PagerAdapter{
    	private Context mContext;
    	private ArrayList<ImgData> mData;
    	/**
    	 * One ImageView is made for each image when the adapter is built and then reused. Each
    	 * position is always shown by the same view, and the image is loaded into it again every
    	 * time the page is created.
    	 */
    	private ArrayList<ImageView> views;
    	public ViewPagerAdapter(Context context,ArrayList<ImgData> data){
    		mContext = context;
    		mData = data;
    		views = new ArrayList<ImageView>();
    		for(int i=0;i<mData.size();i++){
    			ImageView iv = new ImageView(mContext);
    			iv.setScaleType(ImageView.ScaleType.FIT_XY);
    			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    			views.add(iv);
    		}
    	}
    	
    	@Override
    	public int getCount() {
    		return mData.size();
    	}
    	
    	@Override
    	public Object instantiateItem(ViewGroup container, int position){
    		ImageView iv = views.get(position);
    		// Loads the picture at this position's url into the view made for that position.
    		CommUtils.setImage(mData.get(position).url, iv, App.getHttpEmptyOption());
    		container.addView(iv);
    		return iv;
    	}
    	
    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object){
    		// Removes the fixed view for this position, which is the same object instantiateItem
    		// returned.
    		container.removeView(views.get(position));
    	}
    	
    	@Override
    	public boolean isViewFromObject(View arg0, Object arg1) {
    		// Identity is enough here because instantiateItem returns the page view itself as its
    		// key.
    		return arg0 == arg1;
    	}
    }

}
