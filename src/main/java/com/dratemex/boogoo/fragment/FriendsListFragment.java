/*
 * Shows the user's friends in a swipe-menu list with pull-to-refresh and a letter index bar.
 * Loading always goes through the refresh handler: autoRefresh fires onRefreshBegin,
 * GetFriendsPage fetches the list, and initData replaces mData and sorts it by the pinyin of each
 * nickname's first character. The list has one header view, so list positions are one above mData
 * indexes in every click, swipe and index-bar handler. Swiping a row and choosing the menu item
 * deletes that friend on the server, then in mData and through TIMManager.
 */
package com.dratemex.boogoo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.FriendsAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.FriendData;
import com.dratemex.boogoo.network.DeleteFriendPage;
import com.dratemex.boogoo.network.GetFriendsPage;
import com.dratemex.boogoo.tim.TIMManager;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.ui.view.FriendListHead;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.SlideBar;
import com.dratemex.boogoo.view.swipemenu.SwipeMenu;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuCreator;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuItem;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class FriendsListFragment extends BaseFragment{
	private SwipeMenuListView mListView;
	private FriendsAdapter mAdapter;
	/**
	 * Shared by the adapter, the click handlers and getIndex; its sorted order is what the letter
	 * index relies on.
	 */
	private ArrayList<FriendData> mData = new ArrayList<FriendData>();
	private SlideBar slideBar;
	
	private PtrClassicFrameLayout ptrFrameLayout;
	/**
	 * initView must come first, because initAdapter and initRefresh use the mListView and
	 * ptrFrameLayout it looks up.
	 */
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);
    	setView(R.layout.fragment_friends);
    	setStatusHeight();
		initView();
		initAdapter();
		initRefresh();
	}
	
	private void initView() {
		FriendListHead head = new FriendListHead(getContext());
		mListView = (SwipeMenuListView) findViewById(R.id.mListView);
		slideBar = (SlideBar) findViewById(R.id.slideBar);
		
		mListView.setFooterDividersEnabled(false);
		// The header is added before setAdapter is called in initAdapter; older ListView versions
		// reject headers added after an adapter is set.
		mListView.addHeaderView(head);
		
		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        // The pull needs 1.7x the finger distance, and refresh starts once the header is pulled to
        // 1.2 times its height; with setPullToRefresh(false) it fires on release rather than as
        // soon as that height is reached.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
		
		// Every row gets a single delete item, 100dp wide after dip2px conversion.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(CommUtils.dip2px(getContext(), 100));
				deleteItem.setTitle("解除匹配");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(16);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Subtracts the header row, e.g. the first friend sits at list position 1 and maps
				// to mData index 0.
				deleteFriend(position - 1);
				return true;
			};
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The header row is no friend.
				if (position < mListView.getHeaderViewsCount()) return;
				Intent intent = new Intent(getContext(),UserDetailActivity.class);
				// Same header offset as the swipe menu: position 3 opens mData.get(2).
				intent.putExtra("id", mData.get(position - 1).userPkid);
				intent.putExtra("type", 0);
				getContext().startActivity(intent);
			}
		});
		
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
			@Override
			public void onTouchLetterChange(boolean isTouch, String s) {
				int pos = getIndex(s);
				if (pos >= 0) {
					// Adds one to step over the header; getIndex returning -1 means no friend has
					// that letter, so nothing scrolls.
					mListView.setSelection(pos + 1);
				}
			}
		});
	}
	
	/**
	 * 解除与对方的匹配关系
	 */
	private void deleteFriend(final int position){
		// The FriendData is captured before the request, so the TIM call after removal still has
		// the right userPkid.
		final FriendData friendData = mData.get(position);
		showWaitDialog("提交中");
		DeleteFriendPage page = new DeleteFriendPage(new BaseHttpUtils.HttpCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				hideWaitDialog();
				// Removes by the index captured at swipe time, then tells the adapter.
				mData.remove(position);
				mAdapter.notifyDataSetChanged();
				TIMManager.deleteFriend(friendData.userPkid);
			}
			
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		page.post(page.getParams(friendData.userPkid));
	}
	
	private void initAdapter() {
		mAdapter = new FriendsAdapter(getContext(), mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void initRefresh(){
		// Uses this fragment as the key under which the header keeps its last-update time.
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {

	            @Override
	            public void onRefreshBegin(PtrFrameLayout frame) {
	            	GetFriendsPage page = new GetFriendsPage(new BaseHttpUtils.HttpCallBack<ArrayList<FriendData>>() {
						@Override
						public void onSuccess(ArrayList<FriendData> data) {
							// refreshComplete is called on both outcomes so the header closes; on
							// failure the previous list stays as it was.
							ptrFrameLayout.refreshComplete();
							initData(data);
						}
						
						@Override
						public void onFailure(String errCode, String errMsg) {
							ptrFrameLayout.refreshComplete();
						}
					});
	            	page.post(page.getParams());
	            }

	            @Override
	            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	                // A pull is allowed only when the list cannot scroll further up.
	                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
	            }
		 });
		 
		// The first load goes through autoRefresh 300 ms later, so the initial fetch and a manual
		// pull share one code path.
		ptrFrameLayout.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	ptrFrameLayout.autoRefresh();
		    }
		}, 300);
	}
	
	private void initData(ArrayList<FriendData> data) {
		mData.clear();
		mData.addAll(data);
		Log.d("", "dbg:friend:"  );
		// Sorting happens after every replacement, so getIndex and the index bar always see pinyin
		// order.
		Collections.sort(mData, new PinyinComparator());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 返回首字母与右侧索引栏所选字母相同的第一个好友的位置，没有则返回-1
	 * @param s
	 * @return
	 */
	public int getIndex(String s) {
		// Linear scan that returns the first match in the current order; letter is upper-cased, so
		// s must be upper case to match.
		int index = -1;
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).letter.toUpperCase().equals(s)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Public trigger for a reload, going through the same delayed autoRefresh as the first load.
	 */
	public void refresh(){
		ptrFrameLayout.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	ptrFrameLayout.autoRefresh();
		    }
		}, 300);
	}
	
	public class PinyinComparator implements Comparator<Object>{
		@Override
		public int compare(Object object1, Object object2) {
			FriendData user1 = (FriendData)object1;
			FriendData user2 = (FriendData)object2;
			
			// An empty nickname sorts like a first character without pinyin.
			char char1 = user1.nickName.length() > 0 ? user1.nickName.charAt(0) : ' ';
			char char2 = user2.nickName.length() > 0 ? user2.nickName.charAt(0) : ' ';
			
			// pinyin4j returns null for a character with no pinyin, such as a Latin letter. Such
			// names get the key "", which sorts before every Chinese name and compares equal to
			// other non-Chinese names.
			String[] cs1 = PinyinHelper.toHanyuPinyinStringArray(char1);
			String[] cs2 = PinyinHelper.toHanyuPinyinStringArray(char2);
			
			return concatPinyinStringArray(cs1).compareTo(concatPinyinStringArray(cs2));
		}
		
		private String concatPinyinStringArray(String[] pinyinArray) {
			StringBuffer pinyinSbf = new StringBuffer();  
			// A null or empty array yields "". A character with several readings has all of them
			// joined, so it sorts by its first reading.
			if (null != pinyinArray && pinyinArray.length > 0) {    
				for (int i = 0; i < pinyinArray.length; i++) { 
					pinyinSbf.append(pinyinArray[i]);    
				}   
			}   
			return pinyinSbf.toString();  
		}  
	}
}
