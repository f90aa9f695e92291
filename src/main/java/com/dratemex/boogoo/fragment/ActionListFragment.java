/*
 * Shows a paged list of activities. loadData fetches page 1 and replaces the list, and the
 * load-more handler fetches the page held in pageNo and appends it. Both requests use the order,
 * time, item and price values stored through setFilter. initData advances pageNo and tells the
 * container whether more pages remain.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.ActionAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.ActionData;
import com.dratemex.boogoo.network.GetActionsPage;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;

import java.util.ArrayList;

public class ActionListFragment extends BaseFragment{
	
	private ArrayList<String> items;
	
	/**
	 * The backing list is shared with the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<ActionData> mData=new ArrayList<ActionData>();
	private ListView mListView;
	private ActionAdapter mAdapter;
	
	private LoadMoreListViewContainer loadMoreLayout;
	
	/**
	 * The next page to request. It resets to 1 on refresh and goes up by one after each non-empty
	 * page.
	 */
	private int pageNo=1;
	/**
	 * Defaults are order "0" with empty time, price and item filters, until setFilter changes
	 * them.
	 */
	private String order="0";
	private String time="";
	private String price="";
	private String item="";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_action_list);
		
		initView();
		initAdapter();
		initLoadMore();
	}

	/**
	 * Asks for page 1; the response replaces the list (refresh = true) rather than appending to it.
	 */
	public void loadData(boolean showWait){
		GetActionsPage page = new GetActionsPage(new BaseHttpUtils.HttpCallBack<ArrayList<ActionData>>() {
			@Override
			public void onSuccess(ArrayList<ActionData> data) {
				hideWaitDialog();
				initData(data,true);
			}
			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				// On failure the container gets the same call used when more pages remain.
				loadMoreLayout.loadMoreFinish(false, true);
			}
		});
		page.post(page.getParams("1",order,time,item,price));
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.id_stickynavlayout_innerscrollview);
		mListView.setFooterDividersEnabled(false);
		loadMoreLayout = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();
	}
	
	private void initAdapter(){
		mAdapter = new ActionAdapter(getContext(),mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void initLoadMore() {
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				
				GetActionsPage page = new GetActionsPage(new BaseHttpUtils.HttpCallBack<ArrayList<ActionData>>() {
					@Override
					public void onSuccess(ArrayList<ActionData> data) {
						initData(data,false);
					}
					@Override
					public void onFailure(String errCode, String errMsg) {
						loadMoreLayout.loadMoreFinish(false, true);
					}
				});
				// pageNo already points past the last page loaded, because initData advanced it.
				page.post(page.getParams(""+pageNo,order,time,item,price));
			}
		});
	}
	
	/**
	 * The sort and filters the host loaded page 1 with; load-more asks the next pages with them.
	 */
	public void setFilter(String order, String time, String item, String price){
		this.order=order;
		this.time=time;
		this.item=item;
		this.price=price;
	}
	
	/**
	 * A refresh resets pageNo to 1 and empties the list first. For example, a refresh with items
	 * whose last is 3 sets pageNo to 2, and 2 <= 3 keeps loading open. The next two non-empty
	 * loads bring pageNo to 3 and then 4, and 4 > 3 ends loading.
	 */
	public void initData(ArrayList<ActionData> data,boolean refresh){
		
		if(refresh){
			pageNo=1;
			mData.clear();
		}
		if(data.size()>0){
			pageNo++;
			for(int i=0;i<data.size();i++){
				mData.add(data.get(i));
			}
			
			if(mData.size()>0){
				// the last item carries the last page number; more pages remain while pageNo has not passed it
				ActionData bean = mData.get(mData.size()-1);
				if(pageNo<=bean.last){
					loadMoreLayout.loadMoreFinish(false, true);
				}else{
					loadMoreLayout.loadMoreFinish(false, false);
				}
			}
		}else{
			// An empty response ends loading and leaves pageNo unchanged.
			loadMoreLayout.loadMoreFinish(false, false);
		}
		// The adapter is notified in every case, including an empty refresh that has just cleared
		// the list.
		mAdapter.notifyDataSetChanged();
	}
}
