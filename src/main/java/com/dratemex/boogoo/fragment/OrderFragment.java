/*
 * Paged list of orders filtered by the type argument, with both pull-to-refresh and load-more. A
 * refresh always requests page "1" and replaces mData. A load-more requests pageNo and appends.
 * initData advances pageNo after every non-empty page and tells the load-more container how the
 * page ended. An EventBus RefreshOrderEvent triggers the same delayed auto-refresh as the first
 * load. Registration happens in onActivityCreated and is undone in onDestroyView.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.OrderAdapter;
import com.dratemex.boogoo.base.BaseFragment;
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

/**
 * 我的订单
 */
public class OrderFragment extends BaseFragment {
    private PtrClassicFrameLayout ptrFrameLayout;
    /**
     * Shared with OrderAdapter, so it is only cleared and appended to, never replaced.
     */
    protected ArrayList<OrderData> mData = new ArrayList<>();
    private OrderAdapter mAdapter;
    private ListView mListView;
    private LoadMoreListViewContainer loadMoreLayout;
    /**
     * Next page to request. For example, a refresh returning 10 items sets it to 2. A load-more of
     * page "2" returning 4 items then sets it to 3.
     */
    private int pageNo = 1;
    /**
     * Read from the arguments, and null if there are none. It is passed unchanged to every
     * request.
     */
    private String type;

    public static Fragment getInstence(String type) {
        OrderFragment fragment = new OrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView(R.layout.fragment_order);
        // Paired with the unregister in onDestroyView so every view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        initView();
        initAdapter();
        initPtr();
    }

    private void initView() {
        Bundle b = getArguments();
        if (b != null) {
            type = b.getString("type");
        }

        mListView = (ListView)findViewById(R.id.mListView);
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
        mAdapter = new OrderAdapter(getContext(), mData);
        mListView.setAdapter(mAdapter);
    }

    private void initPtr() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(OrderFragment.this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetOrdersPage page = new GetOrdersPage(new BaseHttpUtils.HttpCallBack<ArrayList<OrderData>>(){

                    @Override
                    public void onSuccess(ArrayList<OrderData> data) {
                        ptrFrameLayout.refreshComplete();
                        // Reset before initData so the increment there yields 2, whatever paging
                        // happened earlier.
                        pageNo = 1;
                        initData(data, true);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                // Refresh requests page "1" directly rather than using pageNo.
                page.post(page.getParams("1", type));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                GetOrdersPage page = new GetOrdersPage(new BaseHttpUtils.HttpCallBack<ArrayList<OrderData>>(){

                    @Override
                    public void onSuccess(ArrayList<OrderData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data, false);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                        // On failure the container gets the same arguments as a 10-item page, so
                        // further load-more attempts stay possible. pageNo is unchanged, so a
                        // retry asks for the same page again.
                        loadMoreLayout.loadMoreFinish(false, true);
                    }
                });
                // Sends the current page number as a string, for example "3".
                page.post(page.getParams(pageNo + "", type));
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
        // Only a refresh clears the list. Load-more results are added after the existing rows.
        if (isRefresh) {
            mData.clear();
        }

        if (data.size() > 0) {
            pageNo ++;
            for (int i = 0; i < data.size(); i ++) {
                mData.add(data.get(i));
            }
            // Exactly 10 items gives loadMoreFinish(false, true). Any other non-empty count, such
            // as 7, gives loadMoreFinish(false, false), the same call as an empty page.
            if (data.size() == 10) {
                loadMoreLayout.loadMoreFinish(false, true);
            } else {
                loadMoreLayout.loadMoreFinish(false, false);
            }
        } else {
            // An empty page leaves pageNo and mData unchanged.
            loadMoreLayout.loadMoreFinish(false, false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * EventBus calls this on the main thread by its method-name convention. The refresh is posted
     * 300 ms later, as in initPtr.
     */
    public void onEventMainThread(RefreshOrderEvent event) {
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onActivityCreated, so events stop reaching this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
