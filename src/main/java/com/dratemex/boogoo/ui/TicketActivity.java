/*
 * Shows a paged list of ticket data with pull-to-refresh and load-more. onCreate builds the views,
 * binds the adapter to the shared mData list, and installs both handlers. It then starts a refresh
 * 300 ms later. Each handler posts a GetTicketPage request, and every successful reply goes
 * through initData, which fills mData, advances pageNo and tells the load-more container whether
 * more pages may follow.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.TicketAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.TicketData;
import com.dratemex.boogoo.network.GetTicketPage;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class TicketActivity extends BaseFragmentActivity {
	private TicketAdapter mAdapter;
	protected ArrayList<TicketData> mData = new ArrayList<TicketData>();
	/**
	 * The page number the next load-more request sends. Only initData advances it, and only for a
	 * non-empty page. A successful refresh resets it to 1 before initData runs, so a full first
	 * page leaves it at 2.
	 */
	private int pageNo = 1;
	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initTitle();
		// initView must run before initAdapter and initPtr, because both use the views it looks
		// up.
		initView();
		initAdapter();
		initPtr();
	}
	
	private void initTitle() {
		initTitleBar();
		setTitle("我的优惠券");
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setFooterDividersEnabled(false);
		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		ptrFrameLayout.disableWhenHorizontalMove(true);
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();
	}
	
	private void initAdapter() {
		mAdapter = new TicketAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void initPtr() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always fetches page 1. pageNo restarts and initData clears the old items
				// only on success; a failed refresh keeps both.
				final GetTicketPage page = new GetTicketPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<TicketData>>() {
					
					@Override
					public void onSuccess(ArrayList<TicketData> data) {
						ptrFrameLayout.refreshComplete();
						pageNo = 1;
						initData(data, true);
					}
					
					@Override
					public void onFailure(String errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();
					}
				});
				page.post(page.getParams("1"));
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list can be pulled down, meaning it is
				// scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				final GetTicketPage page = new GetTicketPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<TicketData>>() {
					
					@Override
					public void onSuccess(ArrayList<TicketData> data) {
						ptrFrameLayout.refreshComplete();
						initData(data, false);
					}
					
					@Override
					public void onFailure(String errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();
						// Keeps load-more enabled after a failure and leaves pageNo as it was, so
						// the next attempt asks for the same page again.
						loadMoreLayout.loadMoreFinish(false, true);
					}
				});
				page.post(page.getParams("" + pageNo));
			}
		});
		// The delayed autoRefresh fires onRefreshBegin, which loads the first page when the screen
		// opens.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 300);
	}
	
	/**
	 * Merges a fetched page into mData. A refresh clears the list first, while a load-more appends
	 * to it.
	 */
	private void initData(ArrayList<TicketData> data, boolean isRefresh) {
		if (isRefresh) {
			mData.clear();
		}
		// An empty page leaves pageNo unchanged and reports that no more items follow. For
		// example, 10 items give hasMore true, and 7 items give false.
		if (data.size() > 0) {
			pageNo ++;
			for (int i = 0; i < data.size(); i ++) {
				mData.add(data.get(i));
			}
			// a full page of 10 means more items may follow
			if (data.size() == 10) {
				loadMoreLayout.loadMoreFinish(false, true);
			} else {
				loadMoreLayout.loadMoreFinish(false, false);
			}
		} else {
			loadMoreLayout.loadMoreFinish(false, false);
		}
		// The adapter shares mData, so it must be notified after the list changes for the rows to
		// redraw.
		mAdapter.notifyDataSetChanged();
	}
}
