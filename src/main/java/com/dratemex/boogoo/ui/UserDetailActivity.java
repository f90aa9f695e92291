/*
 * Shows another user's profile. onCreate reads "id" and "type" from the Intent, builds the title
 * menu and views, and fills the lock and like counters from the locally stored account. It then
 * requests the profile by id and renders it when the callback returns. The loaded profile is kept
 * in the user field, and click handlers check it for null because they can fire before the request
 * finishes. Lock and like spend daily allowances held in the stored account: each success writes
 * the server's new count back through UserManager and repaints the counters with initData(). Menu
 * actions post the Intent id; on success they only hide the wait dialog, and on failure they also
 * toast the server message.
 */
package com.dratemex.boogoo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.ImgData;
import com.dratemex.boogoo.netbean.LikeResultData;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.netbean.UserDetailData;
import com.dratemex.boogoo.network.AddBlackPage;
import com.dratemex.boogoo.network.AddLikePage;
import com.dratemex.boogoo.network.AddLockPage;
import com.dratemex.boogoo.network.DeleteFriendPage;
import com.dratemex.boogoo.network.GetUserDetailPage;
import com.dratemex.boogoo.network.ReportUserPage;
import com.dratemex.boogoo.network.UnLockPage;
import com.dratemex.boogoo.tim.ChatActivity;
import com.dratemex.boogoo.ui.view.LikeSuccessView;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.PopupWindowUtils;
import com.dratemex.boogoo.view.CirclePageIndicator;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;

public class UserDetailActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	private CirclePageIndicator indicator;
	private View headView;
	private TextView tv_name;//昵称
	private TextView tv_subTitle;//年龄 星座
	private TextView tv_signature;//个性签名
	private TextView tv_job;//工作
	private TextView tv_company;//行业
	private TextView tv_country;//国籍
	private TextView tv_trace;//足迹
	private ImageView iv_sex;
	private ImageView iv_send;//发消息
	
	private View layout_lock;
	private TextView tv_lock_num;//锁定数量
	private ImageView iv_lock;
	private View layout_like;
	private TextView tv_like_num;//喜欢数量
	private ImageView iv_like;
	
	private TextView tv_talk;//随便聊聊
	private TextView tv_unLike;//不喜欢
	
	private TextView tv_music;//音乐 
	private TextView tv_movie;//电影
	private TextView tv_motion;//运动
	private TextView tv_book;//书籍
	private TextView tv_local;//地点
	private TextView tv_eat;//饮食
	
	private View view_talk;//分割线
	private View view_unLike;
	private View view_like;
	private View view_music;
	private View view_movie;
	private View view_motion;
	private View view_book;
	private View view_local;
	private View view_eat;
	//电影 运动 书籍 吃的 地点 之间的高度
	private View line_movie;
	private View line_motion;
	private View line_book;
	private View line_local;
	private View line_eat;
	
	
	private View action_layout;//约会提醒
	private TextView tv_title;
	private TextView tv_action_local;
	private TextView tv_json_num;
	
	private ImageView iv_action;
	
	
	
	/**
	 * Profile id taken from the Intent; loadData and the four menu actions (delete, unlock, black,
	 * report) send it as their request parameter.
	 */
	private String id = "";
	/**
	 * Stays null until GetUserDetailPage succeeds, so every listener that reads it checks for null
	 * first; it is also left null if the request fails.
	 */
	private UserDetailData user;
	/**
	 * getData defaults this to -1 when the extra is missing, so no menu appears. 0, 1 and 2 pick a
	 * menu. Any other non-negative value shows the button, but tapping it does nothing.
	 */
	private int type = 0;//右上角菜单类型，小于0时不显示菜单
	
    /**
     * The order matters. getData must run before initTitle because type decides the menu. initView
     * must run before initData and initListener because both touch the bound views. loadData comes
     * last because its callback fills those views.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
    	EventCountManager.onEvent(this, "mate_detail");
		getData();
		
		initTitle();
		initView();
		initData();
		initListener();
		
		loadData();
	}
    
    public void getData(){
		id = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type",-1);
    }
    
    /**
     * Each branch builds a two-item popup. The position passed to onItemClick is the index in the
     * array, so reordering the array.add calls requires changing the matching switch cases.
     */
    private void initTitle(){//初始化标题
    	initTitleBar();
    	setTitle("个人详情");
    	if (type >= 0) {
    	setRightImageRes(R.drawable.title_button_more);
    	setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu with "no longer like" (delete) and block.
				if (type == 0) {//不再喜欢、拉黑
					final PopupWindowUtils utils = new PopupWindowUtils(UserDetailActivity.this);
					ArrayList<String> array = new ArrayList<String>();
					array.add("不再喜欢");
					array.add("拉黑");
					utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The popup is dismissed before the request starts, so the wait dialog
							// shown by the action is not covered by it.
							utils.hidePopupWindow();
							switch (position) {
							case 0:
								delete();
								break;
							case 1:
								black();
								break;
							}
						}
					});
					utils.showPopupWindow();
				} else if (type == 1) {//释放锁定、拉黑
					final PopupWindowUtils utils = new PopupWindowUtils(UserDetailActivity.this);
					ArrayList<String> array = new ArrayList<String>();
					array.add("释放锁定");
					array.add("拉黑");
					utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							utils.hidePopupWindow();
							switch (position) {
							case 0:
								unlock();
								break;
							case 1:
								black();
								break;
							}
						}
					});
					utils.showPopupWindow();
				} else if (type == 2) {//拉黑、举报
					final PopupWindowUtils utils = new PopupWindowUtils(UserDetailActivity.this);
					ArrayList<String> array = new ArrayList<String>();
					array.add("拉黑");
					array.add("举报");
					utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							utils.hidePopupWindow();
							switch (position) {
							case 0:
								black();
								break;
							case 1:
								report();
								break;
							}
						}
					});
					utils.showPopupWindow();
				}
			}
		});
    	}
    }
    
    
    /**
     * Looks up every view once. It must run before any code that sets text, visibility or
     * listeners on these fields.
     */
    private void initView(){
    	mViewPager= (ViewPager) findViewById(R.id.mViewPager);
    	indicator=(CirclePageIndicator)findViewById(R.id.indicator);
    	headView = findViewById(R.id.headView);
    	tv_name = (TextView) findViewById(R.id.tv_name);
    	tv_subTitle = (TextView) findViewById(R.id.tv_subTitle);
    	tv_signature = (TextView) findViewById(R.id.tv_signature);
    	tv_job = (TextView) findViewById(R.id.tv_job);
    	tv_company = (TextView) findViewById(R.id.tv_company);
    	tv_country = (TextView) findViewById(R.id.tv_country);
    	tv_trace = (TextView) findViewById(R.id.tv_trace);
    	iv_sex = (ImageView) findViewById(R.id.iv_sex);
    	iv_send = (ImageView) findViewById(R.id.iv_send);
    	
		layout_lock = findViewById(R.id.layout_lock);
		tv_lock_num = (TextView) findViewById(R.id.tv_lock_num);
		layout_like = findViewById(R.id.layout_like);
		tv_like_num = (TextView) findViewById(R.id.tv_like_num);
		iv_lock = (ImageView) findViewById(R.id.iv_lock);
		iv_like = (ImageView) findViewById(R.id.iv_like);
    			
    	tv_talk = (TextView) findViewById(R.id.tv_talk);
    	tv_unLike = (TextView) findViewById(R.id.tv_unLike);
    	
    	tv_music = (TextView) findViewById(R.id.tv_music);
    	tv_movie = (TextView) findViewById(R.id.tv_movie);
    	tv_motion = (TextView) findViewById(R.id.tv_motion);
    	tv_book = (TextView) findViewById(R.id.tv_book);
    	tv_local = (TextView) findViewById(R.id.tv_local);
    	tv_eat = (TextView) findViewById(R.id.tv_eat);
    	
    	
    	view_talk = findViewById(R.id.view_talk);
    	view_unLike = findViewById(R.id.view_unLike);
    	view_like = findViewById(R.id.view_like);
    	view_music = findViewById(R.id.view_music);
    	view_movie = findViewById(R.id.view_movie);
    	view_motion = findViewById(R.id.view_motion);
    	view_book = findViewById(R.id.view_book);
    	view_local = findViewById(R.id.view_local);
    	view_eat = findViewById(R.id.view_eat);
    	
    	line_movie = findViewById(R.id.line_movie);
    	line_motion = findViewById(R.id.line_motion);
    	line_book = findViewById(R.id.line_book);
    	line_local = findViewById(R.id.line_local);
    	line_eat = findViewById(R.id.line_eat);
    	
    	action_layout = findViewById(R.id.action_layout);
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	tv_action_local = (TextView) findViewById(R.id.tv_action_local);
    	tv_json_num = (TextView) findViewById(R.id.tv_json_num);
    	iv_action = (ImageView) findViewById(R.id.iv_action);
    	
    	
    	iv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping before the profile has loaded does nothing. The chat is opened with the
				// profile's pkid from the server, not the Intent id.
				if (user != null) {
					ChatActivity.navToChat(UserDetailActivity.this, user.pkid, TIMConversationType.C2C);
				}
			}
		});
    }
    
    /**
     * A wait dialog covers the request. On failure it is only hidden, so the views keep their
     * layout defaults and user stays null. That leaves the send, lock and like actions inert.
     */
    private void loadData(){
    	showWaitDialog("加载中...");
    	GetUserDetailPage page = new GetUserDetailPage(new BaseHttpUtils.HttpCallBack<UserDetailData>() {
			@Override
			public void onSuccess(UserDetailData data) {
				hideWaitDialog();
				initData(data);
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
			}
		});
    	page.post(page.getParams(id));
    }
    
    /**
     * Stores the profile in the field first, so the click handlers and the lock/like requests can
     * read user.pkid. It then fills every section from the response.
     */
    private void initData(UserDetailData user){
    	this.user=user;
    	
    	// The activity reminder block is shown only when remind is non-null and has a non-empty
    	// activityPkid. initListener checks the same condition before it opens
    	// ActionDetailActivity.
    	if (user.remind != null) {
			if (!TextUtils.isEmpty(user.remind.activityPkid)) {
				action_layout.setVisibility(View.VISIBLE);
				tv_title.setText(user.remind.title);
				tv_action_local.setText(user.remind.activityLoc);
				tv_json_num.setText(user.remind.onceJoinCon);
				CommUtils.setImage(user.remind.imageUrl, iv_action);
			} else {
				action_layout.setVisibility(View.GONE);
			}
		} else {
			action_layout.setVisibility(View.GONE);
		}
    	
    	setViewPagerData(user.imgs);
    	tv_name.setText(user.nickName);
		
		// Subtitle is the age computed from the parsed birthday, a space, then the constellation
		// derived from the same birthday string.
		tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(user.birthday))+" "+CommUtils.getConstellation(user.birthday));
		// An empty or null signature is replaced by a placeholder sentence instead of leaving the
		// row blank.
		tv_signature.setText(TextUtils.isEmpty(user.signature)?"本来想说点什么，但是没想好":user.signature);
		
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
		
		// The "talk" and "dislike" rows hide together with their divider views, so an empty row
		// leaves no stray separator.
		if (TextUtils.isEmpty(user.something)) {
			tv_talk.setVisibility(View.GONE);
			view_talk.setVisibility(View.GONE);
		} else {
			tv_talk.setVisibility(View.VISIBLE);
			view_talk.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(user.dislike)) {
			tv_unLike.setVisibility(View.GONE);
			view_unLike.setVisibility(View.GONE);
		} else {
			tv_unLike.setVisibility(View.VISIBLE);
			view_unLike.setVisibility(View.VISIBLE);
		}
		
		// When all six interest fields are empty, the whole section is hidden, including its
		// header view_like and every spacing line. Otherwise each item hides with its own line.
		// Music has no line because it is the first item.
		if (TextUtils.isEmpty(user.music) && TextUtils.isEmpty(user.movie) && TextUtils.isEmpty(user.sport) 
				&& TextUtils.isEmpty(user.book) && TextUtils.isEmpty(user.place) && TextUtils.isEmpty(user.food)) {
			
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
			
		} else {
			view_like.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(user.music)) {
				view_music.setVisibility(View.GONE);
			} else {
				view_music.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(user.movie)) {
				line_movie.setVisibility(View.GONE);
				view_movie.setVisibility(View.GONE);
			} else {
				line_movie.setVisibility(View.VISIBLE);
				view_movie.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(user.sport)) {
				line_motion.setVisibility(View.GONE);
				view_motion.setVisibility(View.GONE);
			} else {
				line_motion.setVisibility(View.VISIBLE);
				view_motion.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(user.book)) {
				line_book.setVisibility(View.GONE);
				view_book.setVisibility(View.GONE);
			} else {
				line_book.setVisibility(View.VISIBLE);
				view_book.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(user.place)) {
				line_local.setVisibility(View.GONE);
				view_local.setVisibility(View.GONE);
			} else {
				line_local.setVisibility(View.VISIBLE);
				view_local.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(user.food)) {
				line_eat.setVisibility(View.GONE);
				view_eat.setVisibility(View.GONE);
			} else {
				line_eat.setVisibility(View.VISIBLE);
				view_eat.setVisibility(View.VISIBLE);
			}
		}
		
		// Gender "1" shows the male icon and "2" the female icon. Any other value hides the icon.
		if (user.gender.equals("1")) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.global_male);
		} else if (user.gender.equals("2")) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.global_female);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		
		// isMyFriend "0" hides the send-message button. Any other value shows it.
		if (user.isMyFriend.equals("0")) {
			iv_send.setVisibility(View.GONE);
		} else {
			iv_send.setVisibility(View.VISIBLE);
		}
    }
    
    
    /**
     * The analytics event for lock and like is recorded before the checks, so it counts taps even
     * when the profile is not loaded or CommUtils.isLogin returns false.
     */
    private void initListener(){
		action_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the visibility check from initData(UserDetailData), so a tap before
				// loading or on a hidden reminder opens nothing.
				if (user != null && user.remind != null && !TextUtils.isEmpty(user.remind.activityPkid)) {
					Intent intent = new Intent(getBaseContext(), ActionDetailActivity.class);
					intent.putExtra("id", user.remind.activityPkid);
					startActivity(intent);
				}
			}
		});
		
		layout_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getBaseContext(), "mate_detail_lock");
				if (user != null && CommUtils.isLogin(UserDetailActivity.this)) {
					lock();
				}
			}
		});
		
		layout_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getBaseContext(), "mate_detail_heart");
				if (user != null && CommUtils.isLogin(UserDetailActivity.this)) {
					like();
				}
			}
		});
	}
    
    /**
     * The local variable user (the logged-in account) shadows the profile field, which is why the
     * request uses this.user.pkid. The allowance is checked locally first: if
     * IntegerObject(canAttention) is 0 or less, a toast is shown and no request is sent.
     */
    private void lock() {
    	UserData user = UserManager.getInstance().getUserData();
    	if (CommUtils.IntegerObject(user.canAttention) <= 0) {
    		Toast.makeText(this, "你今天的锁定已经用完啦！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	showWaitDialog("添加锁定");
    	AddLockPage page = new AddLockPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String canAttention) {
				hideWaitDialog();
				
				// The server returns the remaining lock count as a string. It is written into the
				// stored account and saved, then initData() repaints the counters. For example, a
				// reply of "0" hides the lock number and greys the icon.
				UserData account = UserManager.getInstance().getUserData();
				account.canAttention = canAttention;
				UserManager.getInstance().saveUserData(account);
	    		initData();
				Toast.makeText(UserDetailActivity.this, "你已经默默地锁定了TA", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
    	page.post(page.getParams(this.user.pkid));
    }
    
    /**
     * Same flow as lock, but it spends the canSendLike allowance and the response also carries
     * beFriend, which decides whether the match popup appears.
     */
    private void like() {
    	UserData user = UserManager.getInstance().getUserData();
    	if (CommUtils.IntegerObject(user.canSendLike) <= 0) {
    		Toast.makeText(this, "你今天的好感已经用完啦！", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	showWaitDialog("添加喜欢");
    	AddLikePage page = new AddLikePage(new BaseHttpUtils.HttpCallBack<LikeResultData>() {
			@Override
			public void onSuccess(LikeResultData data) {
				hideWaitDialog();
				
				UserData account = UserManager.getInstance().getUserData();
				account.canSendLike = data.canSendLike;
				UserManager.getInstance().saveUserData(account);
	    		initData();
				
	    		// The popup needs the liked user's pkid, avatar and nickname, so they are copied
	    		// from the loaded profile into a MeetData.
	    		MeetData meet = new MeetData();
	    		meet.pkid = UserDetailActivity.this.user.pkid;
	    		meet.headPortrait = UserDetailActivity.this.user.headPortrait;
	    		meet.nickName = UserDetailActivity.this.user.nickName;
				showIsFriend(data.beFriend, meet);
				
				// The toast shows the server's remaining count. For example, canSendLike "4" gives
				// "you can still send 4 likes today", and the label becomes "×4".
				Toast.makeText(UserDetailActivity.this, "好感已送出，你今天还可以送出" + data.canSendLike + "次好感", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
    	page.post(page.getParams(this.user.pkid));
    }
    
    /**
     * Only status "2" opens LikeSuccessView; any other value shows nothing. sendMsg closes the
     * popup and opens a C2C chat with the liked user, while tanXun only closes it.
     */
    private void showIsFriend(String status, final MeetData meet) {
    	if (status.equals("2")) {
    		final LikeSuccessView pop=new LikeSuccessView(this);
    		pop.initPopuptWindow(new LikeSuccessView.OnBtnClickListener() {
				@Override
				public void sendMsg() {
					pop.hidePopupWindow();
					ChatActivity.navToChat(UserDetailActivity.this, meet.pkid, TIMConversationType.C2C);
				}
				@Override
				public void tanXun() {
					pop.hidePopupWindow();
				}
			}, meet, false);
    		pop.showPopupWindow();
    	}
    }
    
    
    
    
    /**
     * Repaints the lock and like counters from the stored account as "×" plus the raw count
     * string. When a count parses to 0, that icon switches to its disabled drawable and the number
     * is hidden. With no stored account, both labels show "×10".
     */
    public void initData() {
		UserData user = UserManager.getInstance().getUserData();
		if (user != null) {
			tv_lock_num.setText("×"+(user.canAttention));
			tv_like_num.setText("×"+(user.canSendLike));
			
			if (CommUtils.IntegerObject(user.canSendLike) == 0) {
				iv_like.setImageResource(R.drawable.like_unable);
				tv_like_num.setTextColor(Color.LTGRAY);
				tv_like_num.setVisibility(View.GONE);
			}
			if (CommUtils.IntegerObject(user.canAttention) == 0) {
				iv_lock.setImageResource(R.drawable.loke_unable);
				tv_lock_num.setTextColor(Color.LTGRAY);
				tv_lock_num.setVisibility(View.GONE);
			}
		} else {
			tv_lock_num.setText("×10");
			tv_like_num.setText("×10");
		}
	}
    
    
    
	/**
	 * A null or empty list clears both the pager and the indicator. Otherwise a new adapter is
	 * built on every call, so the indicator is re-attached each time.
	 */
	public void setViewPagerData(ArrayList<ImgData> mData) {
		if (mData != null && mData.size() > 0) {
			ViewPagerAdapter adapter = new ViewPagerAdapter(UserDetailActivity.this, mData);
			mViewPager.setAdapter(adapter);
			indicator.setViewPager(mViewPager);
		} else {
			mViewPager.setAdapter(null);
			indicator.setViewPager(null);
		}
	}
	
	/**
	 * Builds one ImageView per image in the constructor. instantiateItem and destroyItem then add
	 * and remove the same view for a given position. Tapping any photo finishes the activity.
	 */
	private class ViewPagerAdapter extends PagerAdapter{
		private Context mContext;
		private ArrayList<ImgData> mData;
		private ArrayList<ImageView> views;
			
		public ViewPagerAdapter(Context mContext, ArrayList<ImgData> mData) {
			this.mContext = mContext;
			this.mData = mData;
			
			views = new ArrayList<ImageView>();
			for (int i = 0; i < this.mData.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				views.add(iv);
			}
		}
			
		@Override
		public int getCount() {
			// Matches views.size(), since both lists are built from the same mData in the
			// constructor.
			return mData.size();
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image is reloaded into the cached view each time the page is instantiated, for
			// example after it scrolls out of the pager's retained range and back.
			ImageView iv = views.get(position);
			CommUtils.setImage(mData.get(position).url, iv, App.getHttpEmptyOption());
	
			container.addView(iv);
			return iv;
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view must be removed from the container here, because instantiateItem adds the
			// same instance again later and a view cannot have two parents.
			container.removeView(views.get(position));
		}
	
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}
	}
	
	
	
	/**
	 * Posts the Intent id to DeleteFriendPage. Success only dismisses the wait dialog and does not
	 * change the screen or close the activity.
	 */
	private void delete(){
		showWaitDialog("提交中");
		DeleteFriendPage page = new DeleteFriendPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				hideWaitDialog();
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(id));
	}
	
	/**
	 * Posts the Intent id to UnLockPage. Success only hides the dialog, and the lock counter is
	 * not refreshed.
	 */
	private void unlock(){
		showWaitDialog("解除锁定");
		UnLockPage page = new UnLockPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				hideWaitDialog();
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(id));
	}
	
	/**
	 * Posts the Intent id to AddBlackPage. The outcome matches the other menu actions: dialog
	 * hidden, error message toasted on failure.
	 */
	private void black(){
		showWaitDialog("加入黑名单");
		AddBlackPage page = new AddBlackPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				hideWaitDialog();
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(id));
	}
	
	
	/**
	 * Posts the Intent id to ReportUserPage with no report reason attached. Success only hides the
	 * wait dialog.
	 */
	private void report(){
		showWaitDialog("提交中");
		ReportUserPage page = new ReportUserPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				hideWaitDialog();
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(UserDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(id));
	}
	
}
