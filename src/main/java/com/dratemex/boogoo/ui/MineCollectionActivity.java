/*
 * Shows the user's collected activities in a pull-to-refresh list that pages in more items as the
 * user scrolls. The refresh handler and the load-more handler each build a GetCollectionsPage
 * request and pass its result to initData, which fills mData and advances pageNo. mData is the
 * list the adapter draws from. The first load is an auto refresh posted 300 ms after setup, so
 * initView and initAdapter must run before initPtr, which uses the views and the list they set up.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.CollectionAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.CollectionData;
import com.dratemex.boogoo.network.GetCollectionsPage;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/** 
 * 类名称：我的收藏页面
 */
public class MineCollectionActivity extends BaseFragmentActivity{
	/** 活动列表 **/
	private ListView mListView;
	private CollectionAdapter mAdapter;
	/**
	 * The same list object is handed to CollectionAdapter, so changes to it appear only after
	 * notifyDataSetChanged in initData.
	 */
	protected ArrayList<CollectionData> mData = new ArrayList<CollectionData>();
	/** 下拉刷新 **/
	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;
	/**
	 * The next page that load more will ask for. initData raises it after every non-empty page, so
	 * a successful refresh sets it to 1 and then to 2.
	 */
	private int pageNo = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_collection);
		initTitle();
		initView();
		initAdapter();
		initPtr();
	}

	private void initTitle(){
		initTitleBar();
		setTitle("我收藏的活动");
	}
	
	private void initView(){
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
	
	private void initAdapter(){
		mAdapter = new CollectionAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}
	
    private void initPtr() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// The refresh always asks for the first page, whatever load more had reached; pageNo
            	// starts again only when that page comes, so a failed refresh leaves the list and
            	// pageNo as they were.
        		GetCollectionsPage page = new GetCollectionsPage(new BaseHttpUtils.HttpCallBack<ArrayList<CollectionData>>(){
        			@Override
        			public void onSuccess(ArrayList<CollectionData> data) {
        				// The header is closed on both success and failure, so a refresh never
        				// leaves it stuck open.
        				ptrFrameLayout.refreshComplete();
        				// Reset before initData so that a non-empty first page brings pageNo to 2.
        				// An empty first page leaves it at 1.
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
                // Refresh is allowed only when the list cannot scroll further up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        // load more container
        loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        		GetCollectionsPage page = new GetCollectionsPage(new BaseHttpUtils.HttpCallBack<ArrayList<CollectionData>>(){
        			@Override
        			public void onSuccess(ArrayList<CollectionData> data) {
        				ptrFrameLayout.refreshComplete();
        				initData(data, false);
        			}
        			@Override
        			public void onFailure(String errCode, String errMsg) {
        				ptrFrameLayout.refreshComplete();
        				// pageNo is unchanged, so a retry asks for the same page, and true is the
        				// value initData passes for a full page, keeping load more available.
        				loadMoreLayout.loadMoreFinish(false, true);
        			}
        		});
        		page.post(page.getParams(pageNo+""));
            }
        });
        // 首次加载
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh runs onRefreshBegin above, so the first load goes through the same
                // page-1 path as a manual pull.
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }
	
    /**
     * Merges one page into mData, clearing first on refresh, and tells the load-more footer
     * whether to expect more. Example: a page of 10 raises pageNo from 1 to 2 and leaves more
     * available; a page of 4 appends and ends paging; an empty page on refresh leaves the list
     * empty.
     */
    private void initData(ArrayList<CollectionData> data, boolean isRefresh){
    	if(isRefresh) mData.clear();
		if(data.size()>0){
			pageNo++;
			for(int i=0;i<data.size();i++){
				mData.add(data.get(i));
			}
			// 满页时还有更多数据
			if(data.size()==10){
				loadMoreLayout.loadMoreFinish(false, true);
			}else{
				loadMoreLayout.loadMoreFinish(false, false);
			}
		}else{
			loadMoreLayout.loadMoreFinish(false, false);
		}
		mAdapter.notifyDataSetChanged();
    }
}
