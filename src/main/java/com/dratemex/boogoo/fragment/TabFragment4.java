/*
 * Shows a paged list of blog entries below a header of hot items, with pull-to-refresh and
 * load-more. A refresh asks for page 1 and replaces the list, while load-more asks for the current
 * pageNo and appends. initData is the one place that merges a page into mData, advances pageNo and
 * tells the footer whether more may follow. A first refresh starts on its own 300 ms after setup.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.BlogAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.BlogData;
import com.dratemex.boogoo.netbean.BlogListData;
import com.dratemex.boogoo.network.GetBlogListPage;
import com.dratemex.boogoo.ui.view.BlogHeadView;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class TabFragment4 extends BaseFragment{
	
	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;
	
	private ListView mListView;
	private BlogHeadView headView;
	private BlogAdapter mAdapter;
	private ArrayList<BlogData> mData = new ArrayList<BlogData>();
	
	/**
	 * Number of the next page to request; it rises by one for each non-empty page received.
	 */
	private int pageNo = 1;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_tab4);
		setStatusHeight();
		initView();
		initAdapter();
		initPtr();
	}
	
	private void initView(){
		mListView = (ListView)findViewById(R.id.mListView);
		mListView.setFooterDividersEnabled(false);
		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		ptrFrameLayout.disableWhenHorizontalMove(true);
		ptrFrameLayout.setResistance(1.7f);
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		ptrFrameLayout.setDurationToCloseHeader(300);
		// false makes the refresh start when the finger is released, not as soon as the pull
		// passes the threshold.
		ptrFrameLayout.setPullToRefresh(false);
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();
	}
	
	private void initAdapter(){
		mListView.setHeaderDividersEnabled(false);
		headView = new BlogHeadView(getActivity());
		mListView.addHeaderView(headView);
		mAdapter = new BlogAdapter(getContext(), mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void initPtr(){
		
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh asks for page 1; pageNo restarts only when it comes.
				GetBlogListPage mPage = new GetBlogListPage(new BaseHttpUtils.HttpCallBack<BlogListData>() {

					@Override
					public void onSuccess(BlogListData data) {
						ptrFrameLayout.refreshComplete();
						pageNo = 1;
						initData(data.list, true);
						headView.setViewPagerData(data.hots);	
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();	
					}
				});
				mPage.post(mPage.getParams("1"));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is allowed only when the list is at its top, so a downward drag in
				// mid-list just scrolls.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
		});
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				GetBlogListPage mPage = new GetBlogListPage(new BaseHttpUtils.HttpCallBack<BlogListData>() {

					@Override
					public void onSuccess(BlogListData data) {
						ptrFrameLayout.refreshComplete();
						initData(data.list, false);
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						ptrFrameLayout.refreshComplete();	
						// hasMore stays true on failure, so the user can try loading the same page
						// again.
						loadMoreLayout.loadMoreFinish(false,true);	
					}
				});
				// After the first refresh succeeds, pageNo is 2, so this requests "2".
				mPage.post(mPage.getParams(pageNo + ""));
			}
		});
		
		ptrFrameLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 300);
	}
	
	/**
	 * Trace: a refresh returning 10 entries clears mData and adds them, pageNo goes from 1 to 2,
	 * and load-more stays on. A later page of 4 entries is appended, pageNo becomes 3 and
	 * load-more is turned off. An empty page leaves pageNo unchanged and also turns load-more off.
	 * A page counts as full only at exactly 10 entries.
	 */
	private void initData(ArrayList<BlogData> data,boolean isRefresh){
		if(isRefresh){
			mData.clear();
		}
		if(data.size() > 0){
			pageNo ++;
			for(int i = 0;i<data.size();i++){
				mData.add(data.get(i));
			}
			if(data.size() == 10){
				loadMoreLayout.loadMoreFinish(false,true);
			}else{
				loadMoreLayout.loadMoreFinish(false,false);
			}
		}else{
			loadMoreLayout.loadMoreFinish(false,false);
		}
		mAdapter.notifyDataSetChanged();
	}
}
