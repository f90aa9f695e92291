/*
 * Shows the user's blacklist in a paged list with pull-to-refresh, where each row swipes open a
 * single release button. onCreate sets up the views, then the adapter over the shared mData list,
 * then the refresh and load-more handlers. It then starts an automatic refresh after 300 ms. A
 * refresh asks GetBlacksPage for page 1 and replaces the rows, while load-more asks for pageNo and
 * appends; initData handles both and moves pageNo on. Releasing a row sends that row's pkid
 * through DeleteFromBlackPage and removes the row only after the server reports success.
 */
package com.dratemex.boogoo.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.BlackAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.BlackData;
import com.dratemex.boogoo.network.DeleteFromBlackPage;
import com.dratemex.boogoo.network.GetBlacksPage;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;
import com.dratemex.boogoo.view.swipemenu.SwipeMenu;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuCreator;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuItem;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseFragmentActivity {

	private SwipeMenuListView mListView;
	private BlackAdapter mAdapter;
	/**
	 * BlackAdapter is given this same list object. It is cleared and filled in place and never
	 * reassigned, so the adapter always reads the current rows.
	 */
	protected ArrayList<BlackData> mData = new ArrayList<>();

	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;
	/**
	 * Next page that load-more asks for. It starts at 1, returns to 1 on a successful refresh, and
	 * is raised by initData after each page that has rows.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);

		initTitle();
		initView();
		initAdapter();
		initPtr();
	}

	private void initTitle() {
		initTitleBar();
		setTitle("黑名单");
	}

	private void initView() {
		mListView = (SwipeMenuListView) findViewById(R.id.mListView);
		mListView.setFooterDividersEnabled(false);

		ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		loadMoreLayout = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreLayout.useDefaultHeader();

		// Horizontal drags are not taken as pull-downs, so swiping a row open does not start a
		// refresh.
		ptrFrameLayout.disableWhenHorizontalMove(true);
		ptrFrameLayout.setResistance(1.7f);
		// 超过此高度刷新
		ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrameLayout.setDurationToClose(200);
		// 下拉刷新返回的时间
		ptrFrameLayout.setDurationToCloseHeader(300);
		// 释放时刷新
		ptrFrameLayout.setPullToRefresh(false);
		// Keep header when refreshing.
		ptrFrameLayout.setKeepHeaderWhenRefresh(true);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				// create "release" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						BlackListActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(CommUtils.dip2px(BlackListActivity.this,
						70));
				// set item title
				deleteItem.setTitle("释放");
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					// The creator adds exactly one item, so index can only be that release item
					// and is not checked.
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						delete(position);
						return true;
					}
				});

		// other setting
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Tapping a row does nothing; the only action is the swipe menu.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
			}
		});
	}

	/**
	 * The pkid is read from mData at position before the request is sent. The same position is
	 * used again on success to remove the row. A failure leaves the row in place and shows the
	 * server's message.
	 */
	private void delete(final int position) {
		showWaitDialog("提交中");
		DeleteFromBlackPage page = new DeleteFromBlackPage(
				new BaseHttpUtils.HttpCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						hideWaitDialog();
						mData.remove(position);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						hideWaitDialog();
						Toast.makeText(BlackListActivity.this, errMsg,
								Toast.LENGTH_SHORT).show();
					}
				});
		page.post(page.getParams(mData.get(position).pkid));
	}

	/**
	 * Must run after initView, which sets mListView, and before initPtr, whose callbacks call
	 * mAdapter.notifyDataSetChanged.
	 */
	private void initAdapter() {
		mAdapter = new BlackAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	private void initPtr() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh asks for page 1; pageNo restarts there only when it comes, and
				// initData(..., true) then clears the old rows. A failed refresh keeps both.
				GetBlacksPage page = new GetBlacksPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<BlackData>>() {
							@Override
							public void onSuccess(ArrayList<BlackData> data) {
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
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A refresh may start only when mListView itself is at its top. The check uses the
				// list, not the content view passed in.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}
		});
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// pageNo already points one past the last page loaded. For example, a refresh that
				// brings 10 rows leaves it at 2, so this asks for page 2.
				GetBlacksPage page = new GetBlacksPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<BlackData>>() {
							@Override
							public void onSuccess(ArrayList<BlackData> data) {
								ptrFrameLayout.refreshComplete();
								initData(data, false);
							}

							@Override
							public void onFailure(String errCode, String errMsg) {
								// pageNo is unchanged on failure. Passing true, as initData does
								// for a full page, keeps load-more open, so the next attempt asks
								// for the same page again.
								ptrFrameLayout.refreshComplete();
								loadMoreLayout.loadMoreFinish(false, true);
							}
						});
				page.post(page.getParams("" + pageNo));
			}
		});

		// autoRefresh pulls the header down and calls onRefreshBegin, which fills the list with
		// page 1 as soon as the screen opens.
		ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 300);
	}

	/**
	 * A page of exactly 10 rows counts as full, so more may follow; a shorter page closes
	 * load-more. Example: a refresh brings 10 rows, pageNo goes from 1 to 2 and load-more stays
	 * open. The next load brings 4 rows, pageNo becomes 3 and load-more closes. An empty page
	 * appends nothing and leaves pageNo as it is.
	 */
	private void initData(ArrayList<BlackData> data, boolean isRefresh) {
		if (isRefresh) {
			mData.clear();
		}
		if (data.size() > 0) {
			pageNo++;
			for (int i = 0; i < data.size(); i++) {
				mData.add(data.get(i));
			}
			if (data.size() == 10) {
				loadMoreLayout.loadMoreFinish(false, true);
			} else {
				loadMoreLayout.loadMoreFinish(false, false);
			}
		} else {
			loadMoreLayout.loadMoreFinish(false, false);
		}
		mAdapter.notifyDataSetChanged();
	}

}
