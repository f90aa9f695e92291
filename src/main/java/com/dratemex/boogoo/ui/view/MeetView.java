/*
 * Hosts two child views inflated from one layout, a list view and a card view, and switches which
 * one is visible while passing paging and refresh events between them. Both children receive this
 * view through setMeetView, so they can call back into it, and pages the list loads reach the card
 * view through loadMoreFinish. The card view's visibility is the only mode state, and back-key
 * handling, the more action and refresh delivery all branch on it. setParent must be called before
 * any method that toggles the views, since each toggle tells the parent whether to show a back
 * control.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.fragment.TabFragment3;
import com.dratemex.boogoo.netbean.MeetData;

import java.util.ArrayList;

/**
 * 功能：约会中心界面
 * 
 */
public class MeetView extends LinearLayout {
	private Context mContext;
	private MeetListView listView;//列表界面
	private MeetCardView cardView;//卡片界面
	private TabFragment3 parent;
	public MeetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MeetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MeetView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_meet, this);
		initView();
	}
	private void initView(){
		listView = (MeetListView) findViewById(R.id.listView);
		cardView = (MeetCardView) findViewById(R.id.cardView);
		listView.setMeetView(this);
		cardView.setMeetView(this);
	}
	/**
	 * Toggles between the two modes. If the list is showing, it hides the list and shows the cards
	 * with a back control; otherwise it does the reverse.
	 */
	public void showCard(){
		if(listView.getVisibility() == View.VISIBLE){
			listView.setVisibility(View.GONE);
			cardView.setVisibility(View.VISIBLE);
			parent.showBack(true);
		}else{
			listView.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.GONE);
			parent.showBack(false);
		}
	}
	/**
	 * Returns to the list and passes the card view's current id to the list's fit, so the list can
	 * line up with the card shown last.
	 */
	public void showList(){
		listView.setVisibility(View.VISIBLE);
		cardView.setVisibility(View.GONE);
		parent.showBack(false);
		listView.fit(cardView.getShowId());
	}
	public void loadMore() {
		listView.loadMore();
	}
	/**
	 * Loads the tapped position and the data list into the card view before toggling. If the list
	 * is visible when this runs, the toggle lands on the cards.
	 */
	public void showCard(int position,ArrayList<MeetData> datasList) {
		cardView.initData(position,datasList);
		showCard();
	}
	public void loadMoreFinish(ArrayList<MeetData> mMeetDatas) {
		cardView.loadMoreFinish(mMeetDatas);
	}
	/**
	 * Refreshed data reaches the card view only while it is visible; in list mode it is dropped
	 * here.
	 */
	public void loadRefreshFinish(ArrayList<MeetData> mMeetDatas) {
		if(cardView.getVisibility() == View.VISIBLE){
			cardView.loadRefreshFinish(mMeetDatas);
		}
		
	}
	public boolean isShowCard() {
		return cardView.getVisibility() == View.VISIBLE;
	}
	public void setParent(TabFragment3 tabFragment3) {
		parent = tabFragment3;
	}
	/**
	 * Returns true when the back key was used up by leaving card mode, and false when the caller
	 * should handle it.
	 */
	public boolean onKeyBack() {
		boolean isShow = false;
		if(cardView.getVisibility() == View.VISIBLE){
			showList();
			isShow = true;
		}
		return isShow;
	}

	/**
	 * Sends the more action to whichever child is visible, passing true to the list.
	 */
	public void onClickMore() {
		if(listView.getVisibility() == View.VISIBLE)
		listView.onClickMore(true);
		else
			cardView.onClickMore();
	}

	public void onResume(){
		cardView.onResume();
	}
}
