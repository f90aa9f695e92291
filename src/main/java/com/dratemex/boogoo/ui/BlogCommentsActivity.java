/*
 * Lists the comments on the blog passed in the "mData" extra, with pull-to-refresh and paged
 * loading, and opens AddBlogCommentActivity to write a new comment. The screen registers on
 * EventBus in onCreate and unregisters in onDestroy. A RefreshComment event, such as the one
 * posted after a comment is sent, starts a new automatic refresh. A refresh asks GetCommentsPage
 * for page 1 of this blog's pkid and replaces mData, while load-more asks for pageNo and appends;
 * initData handles both and moves pageNo on.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.BlogCommentsAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshComment;
import com.dratemex.boogoo.netbean.BlogData;
import com.dratemex.boogoo.netbean.CommentData;
import com.dratemex.boogoo.network.GetCommentsPage;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;
import com.dratemex.boogoo.view.ptr.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 与blogid关联
 */
public class BlogCommentsActivity extends BaseFragmentActivity {
	private BlogData blog;
	private ImageButton ib_back;
	private TextView tv_title;
	private ListView mListView;
	private LinearLayout layout_add_comment;
	private BlogCommentsAdapter mAdapter;
	protected ArrayList<CommentData> mData = new ArrayList<>();

	private PtrClassicFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreLayout;
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_comments);
		// Staying registered while AddBlogCommentActivity is on top lets its RefreshComment event
		// reach this screen.
		EventBus.getDefault().register(this);

		initTitle();
		initView();
		initAdapter();
		initPtr();
		initListener();
	}

	private void initTitle() {
		// The starter must pass a BlogData under "mData". Its title fills the header, and its pkid
		// goes into every request and on to the add-comment screen.
		blog = (BlogData) getIntent().getSerializableExtra("mData");

		initTitleBar();
		hideTitle();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(blog.title);
		mListView = (ListView) findViewById(R.id.mListView);
		layout_add_comment = (LinearLayout) findViewById(R.id.layout_add_comment);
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
		mAdapter = new BlogCommentsAdapter(this, mData);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		layout_add_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BlogCommentsActivity.this,
						AddBlogCommentActivity.class);
				// The same BlogData is handed on, so the new comment is tied to this blog's pkid.
				intent.putExtra("mData", blog);
				startActivity(intent);
			}
		});
	}

	private void initPtr() {
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh asks for page 1. pageNo restarts and initData(..., true) replaces the list
				// only when it comes; a failed refresh keeps both.
				GetCommentsPage page = new GetCommentsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<CommentData>>() {
							@Override
							public void onSuccess(ArrayList<CommentData> data) {
								ptrFrameLayout.refreshComplete();
								pageNo = 1;
								initData(data, true);
							}

							@Override
							public void onFailure(String errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
							}
						});
				page.post(page.getParams("1", blog.pkid));
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A refresh may start only when the comment list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}
		});
		loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				GetCommentsPage page = new GetCommentsPage(
						new BaseHttpUtils.HttpCallBack<ArrayList<CommentData>>() {
							@Override
							public void onSuccess(ArrayList<CommentData> data) {
								ptrFrameLayout.refreshComplete();
								initData(data, false);
							}

							@Override
							public void onFailure(String errCode, String errMsg) {
								ptrFrameLayout.refreshComplete();
								// A failed load leaves pageNo as it is, and passing true keeps
								// load-more open, so the same page is asked for again next time.
								loadMoreLayout.loadMoreFinish(false, true);
							}
						});
				// pageNo is one past the last page added. After a refresh of 10 comments it is 2,
				// so this asks for page 2 of the same blog.
				page.post(page.getParams("" + pageNo, blog.pkid));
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
	 * Pages are taken as 10 comments long. A page of exactly 10 keeps load-more open; a shorter
	 * page closes it. Example: 10 comments move pageNo from 1 to 2; then 3 comments move it to 3
	 * and end paging. An empty page appends nothing and leaves pageNo unchanged.
	 */
	private void initData(ArrayList<CommentData> data, boolean isRefresh) {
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

	/**
	 * EventBus calls this on the main thread for each RefreshComment. It waits 300 ms, like the
	 * first load, then reloads from page 1 so the new comment is listed.
	 */
	public void onEventMainThread(RefreshComment event) {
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
		// Unregistering stops EventBus from keeping this activity and calling it after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
