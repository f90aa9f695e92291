/*
 * Shows an activity's details in three swipeable tabs backed by fragments, above a bar with price,
 * like-value info and a join button. The "id" intent extra is handed to fragment1 only. The public
 * setters fill the bar, send body HTML and recommendations to fragment2, and send participant
 * lists to fragment3. The join button and the date/service picker both hand off to fragment1.
 * currentTab and setTab keep the tab labels and the ViewPager in step. Sharing and
 * selectDateAndService rely on mData, which is stored by setData.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.CommViewPagerAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.fragment.ActionDetailFragment1;
import com.dratemex.boogoo.fragment.ActionDetailFragment2;
import com.dratemex.boogoo.fragment.ActionDetailFragment3;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.ActionData;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.netbean.ActionJoins;
import com.dratemex.boogoo.netbean.DateData;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.ui.view.SelectDateSeviceView;
import com.dratemex.boogoo.ui.view.SharePop;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class ActionDetailActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	/**
	 * Holds the pages in the order fragment1, fragment2, fragment3, so tab index and page index
	 * match.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	private ActionDetailFragment1 fragment1;
	private ActionDetailFragment2 fragment2;
	private ActionDetailFragment3 fragment3;

	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_price1;
	private View layout_like;
	private TextView tv_yes;
	private View layout_select;
	private SelectDateSeviceView serviceView;

	private String pkId = "";
	private ActionDetailData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_detail);
		EventCountManager.onEvent(this, "activity_detail");
		// initTitle must run before initPageAdapter because it loads pkId. initView must run
		// before initPageAdapter because setTab(0) touches the ViewPager and tab views.
		initTitle();
		initView();
		initPageAdapter();
		initListener();
	}
	
	
	private void initTitle() {
		pkId = getIntent().getStringExtra("id");
		initTitleBar();
		setTitle("活动详情");
		setRightImageRes(R.drawable.icon_share);
		setRightBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getBaseContext(), "activity_share");
				// Tapping share does nothing until setData has stored mData.
				if(mData != null){
					SharePop share = new SharePop(ActionDetailActivity.this, mData);
					share.initPopuptWindow();
					share.showPopupWindow();
				}
			}
		});
	}
	
	/**
	 * Starts at -1 so that the first setTab(0) passes the guard and styles tab 0.
	 */
	private int currentTab = -1;

	private void initView() {
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		layout_like = findViewById(R.id.layout_like);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		layout_select = findViewById(R.id.layout_select);
		serviceView = (SelectDateSeviceView) findViewById(R.id.serviceView);
	}

	private void initPageAdapter() {
		Bundle budle = new Bundle();
		budle.putString("id", pkId);
		fragment1 = new ActionDetailFragment1();
		fragment1.setArguments(budle);
		fragment2 = new ActionDetailFragment2();
		fragment3 = new ActionDetailFragment3();
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);

		CommViewPagerAdapter adapter = new CommViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		// With three pages, a limit of 3 keeps every fragment alive. fragment2 and fragment3
		// therefore stay attached while data is forwarded to them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		setTab(0);
	}

	private void initListener() {

		layout_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is shown first, then its window content is replaced with the custom
				// layout. Setting the content before show() would be overwritten by the dialog's
				// default layout.
				AlertDialog alertDialog = new AlertDialog.Builder(ActionDetailActivity.this).create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.dialog_like_des);
				TextView tv_detail = (TextView) window.findViewById(R.id.tv_detail);
				tv_detail.setText(Html.fromHtml("<strong><u><span style=\"color:#000000;\">" + "好感值可用于购买活动时抵扣现金，或者全额兑换免费参加活动" + "</span></u></strong><span style=\"color:#666666;\">；只要你有足够的好感值，就可以无限免费参加布咕鸟发起的各种活动，天南海北任你游。</span>"));
			}
		});

		layout_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the overlay hides the picker without joining.
				layout_select.setVisibility(View.GONE);
			}
		});

		serviceView.setListener(new SelectDateSeviceView.SelectDateServiceListener() {

			@Override
			public void onSelect(DateData date, ServiceData service) {
				layout_select.setVisibility(View.GONE);
				joinAction(date, service);
			}

			@Override
			public void close() {
				layout_select.setVisibility(View.GONE);
			}
		});

		tv_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EventCountManager.onEvent(getBaseContext(), "activity_detail_btn");
				// Joining is delegated to fragment1, which holds the activity id.
				if (fragment1 != null) {
					fragment1.join();
				}
			}
		});

		tv_tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(0);
			}
		});

		tv_tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(1);
			}
		});

		tv_tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTab(2);
			}
		});

		// A swipe calls setTab. A tab click calls setCurrentItem, which calls back here with the
		// same index, and the currentTab guard makes that second call a no-op.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				setTab(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void joinAction(DateData date, ServiceData service) {
		if (fragment1 != null) {
			fragment1.joinAction(date, service);
		}
	}
	
	public void setTab(int index) {
		// Repeated calls with the current index do nothing, which stops a tab click and page
		// change from bouncing off each other.
		if (currentTab != index) {
			currentTab = index;
			setTabText(index);
			mViewPager.setCurrentItem(index);
		}
	}
	
	public void setTabText(int index) {
		// The selected tab is black and bold, the others grey and regular. Indices outside 0 to 2
		// change nothing.
		switch (index) {
		case 0:
			tv_tab1.setTextColor(0xff000000);
			tv_tab2.setTextColor(0xff959595);
			tv_tab3.setTextColor(0xff959595);
			setTextBold(tv_tab1, true);
			setTextBold(tv_tab2, false);
			setTextBold(tv_tab3, false);
			break;
		case 1:
			tv_tab1.setTextColor(0xff959595);
			tv_tab2.setTextColor(0xff000000);
			tv_tab3.setTextColor(0xff959595);
			setTextBold(tv_tab1, false);
			setTextBold(tv_tab2, true);
			setTextBold(tv_tab3, false);
			break;
		case 2:
			tv_tab1.setTextColor(0xff959595);
			tv_tab2.setTextColor(0xff959595);
			tv_tab3.setTextColor(0xff000000);
			setTextBold(tv_tab1, false);
			setTextBold(tv_tab2, false);
			setTextBold(tv_tab3, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles fake bold on the view's paint instead of switching typeface.
	 */
	private void setTextBold(TextView tv, boolean isBold) {
		TextPaint paint;
		if (isBold) {
			paint = tv.getPaint();
			if (paint != null) {
				paint.setFakeBoldText(true);
			}
		} else {
			paint = tv.getPaint();
			if (paint != null) {
				paint.setFakeBoldText(false);
			}
		}
	}

	public void selectDateAndService() {
		// mData must already be set, since it is read here without a null check.
		if(mData.dates == null){
			return;
		}
		ArrayList<DateData> dates = new ArrayList<DateData>();
		for(int i=0;i<mData.dates.size();i++){
			DateData date = mData.dates.get(i);
			// Keeps only dates whose btnStatus is not "1", "3", "4" or "5"; btnStatus must be
			// non-null. Example: statuses "1", "2" and "0" keep the last two.
			if(!date.btnStatus.equals("3") 
					&& !date.btnStatus.equals("1")
					&& !date.btnStatus.equals("4")
					&& !date.btnStatus.equals("5")
					){
				dates.add(date);
			}
		}
		
		// If every date is filtered out, the picker stays hidden and nothing happens.
		if(dates.size() > 0){
			layout_select.setVisibility(View.VISIBLE);
			serviceView.setData(dates, mData.services, mData.serviceName);
		}
	}

	public void setData(ActionDetailData data) {
		mData = data;
		// canUseLike must be non-null. INVISIBLE, not GONE, keeps the item's space in the bar.
		if (data.canUseLike.equals("1")) {
			layout_like.setVisibility(View.VISIBLE);
		} else {
			layout_like.setVisibility(View.INVISIBLE);
		}

		setHtmlData(data.content, data.recActions);
	}

	public void setPrice(String price) {
		// U+FFE5 is the fullwidth yuan sign, placed before the amount formatted by
		// CommUtils.fomatMoney.
		tv_price1.setText("\uffe5" + CommUtils.fomatMoney(price));
	}

	public void setHtmlData(String bodyHTML, ArrayList<ActionData> recActions) {
		if (fragment2 != null) {
			fragment2.setHtmlData(bodyHTML, recActions);
		}
	}

	public void setPersonData(ArrayList<ActionJoins> users) {
		if (fragment3 != null) {
			fragment3.setPersonData(users);
		}
	}

	public void setBtnSate(boolean enabled, String desc) {
		// When enabled, the button is red and clickable. Otherwise it is grey and disabled. The
		// label is set in both cases.
		if(enabled){
			tv_yes.setEnabled(true);
			tv_yes.setBackgroundColor(0xffe50039);
		}else{
			tv_yes.setBackgroundColor(0xff888888);
			tv_yes.setEnabled(false);
		}
		tv_yes.setText(desc);
	}
	
}
