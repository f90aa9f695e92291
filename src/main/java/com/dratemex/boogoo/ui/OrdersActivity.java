/*
 * Lists the user's orders page by page, inside a pull-to-refresh frame with a load-more footer. A
 * refresh requests page 1 and replaces the list, while load-more requests pageNo and appends.
 * initData advances pageNo after each non-empty result and uses the page size to decide whether
 * more can load. The list starts with an automatic refresh 300 ms after setup and refreshes again
 * whenever a RefreshOrderEvent arrives, which the detail screen posts after changing an order.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.OrderAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshOrderEvent;
import com.dratemex.boogoo.netbean.OrderData;
import com.dratemex.boogoo.network.GetOrdersPage;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class OrdersActivity extends BaseFragmentActivity{
	
	private ListView mListView;
	private LoadMoreListViewContainer loadMoreLayout;
	private PtrClassicFrameLayout ptrFrameLayout;
	/**
	 * Shared with OrderAdapter, which reads from this list; it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	protected ArrayList<OrderData> mData = new ArrayList<OrderData>();
	private OrderAdapter mAdapter;
	/**
	 * Next page for load-more to request; it starts at 1 and grows by one per non-empty result.
	 */
	private int pageNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		EventBus.getDefault().register(this);
		initTitle();
		initView();
		initAdapter();
		initPtr();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("我的订单");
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
		// Refresh starts when the pull is released, after pulling 1.2 times the header height
		// against a resistance of 1.7.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
		
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();
	}
	
	private void initAdapter() {
		mAdapter = new OrderAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void initPtr() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always asks for page 1. A successful result resets the page count and
				// clears the list before adding.
				GetOrdersPage page = new GetOrdersPage(new BaseHttpUtils.HttpCallBack<ArrayList<OrderData>>() {

					@Override
					public void onSuccess(ArrayList<OrderData> data) {
						ptrFrameLayout.refreshComplete();
						// Reset before initData, which bumps it to 2 when the page has rows, so
						// the next load-more asks for page 2.
						pageNo = 1;
						initData(data, true);
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						// On failure the rows already shown, and the page count with them, are kept.
						ptrFrameLayout.refreshComplete();
					}
				});
				
				page.post(page.getParams("1", ""));
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A refresh is only allowed while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				GetOrdersPage page = new GetOrdersPage(new BaseHttpUtils.HttpCallBack<ArrayList<OrderData>>() {

					@Override
					public void onSuccess(ArrayList<OrderData> data) {
						ptrFrameLayout.refreshComplete();
						initData(data, false);
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();
						// Keeps hasMore true so that the footer can retry the same page.
						loadMoreLayout.loadMoreFinish(false, true);
					}
				});
				
				// pageNo is not changed here; it only moves when initData receives rows.
				page.post(page.getParams(pageNo+"", ""));
			}
		});
		ptrFrameLayout.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				ptrFrameLayout.autoRefresh();  
			}  
		}, 300);
	}
	
	private void initData(ArrayList<OrderData> data, boolean isRefresh) {
		if(isRefresh)
			mData.clear();
		// Example: a refresh with 10 rows leaves pageNo at 2 with more allowed; if page 2 then has
		// 4 rows, pageNo becomes 3 and load-more stops.
		if(data.size() > 0)
		{
			pageNo++;
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}
			// a full page of 10 means more may follow
			if(data.size() == 10)
				loadMoreLayout.loadMoreFinish(false, true);
			else
				loadMoreLayout.loadMoreFinish(false, false);
		}else
		{
			// An empty page ends load-more, including an empty refresh that has already cleared
			// the list.
			loadMoreLayout.loadMoreFinish(false, false);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(RefreshOrderEvent event) {
		// Uses the same 300 ms delayed auto-refresh as the first load, so the list is fetched
		// again from page 1.
		ptrFrameLayout.postDelayed(new Runnable() { 
			@Override  
			public void run() {  
				ptrFrameLayout.autoRefresh();  
			}  
		}, 300);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so that events stop reaching this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
