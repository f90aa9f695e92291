/*
 * Shows meet entries in a GridView with pull-to-refresh and scroll-to-load-more paging. Every page
 * request carries the gender and travelFlag filters picked in a popup menu. A refresh asks for
 * page 1 and also forwards its result to the MeetView. MeetView calls loadMore to get further
 * cards and receives each new page. initData updates pageNo and hasMore after every successful
 * response. The adapter reports entries through showCard, fit scrolls the grid back to an entry by
 * id, and a first refresh starts itself 300 ms after construction.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.MeetAdapter;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.MeetData;
import com.dratemex.boogoo.network.GetMeetsPage;
import com.dratemex.boogoo.utils.PopupWindowUtils;
import com.dratemex.boogoo.view.ptr.LoadMoreContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreGridViewContainer;
import com.dratemex.boogoo.view.ptr.LoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MeetListView extends LinearLayout implements MeetAdapter.MeetAdatperListener {
    private MeetAdapter mAdapter;
    /**
     * Held by the adapter and passed whole to meetView by showCard and by loadMore, so both sides
     * index the same entries.
     */
    private ArrayList<MeetData> mData = new ArrayList<>();
    private PtrClassicFrameLayout ptrFrameLayout;
    private LoadMoreGridViewContainer loadMoreLayout;
    private GridView mListView;
    private Context mContext;

    private MeetView meetView;
    /**
     * The page the next load-more will request. It becomes 2 once the first page has loaded.
     */
    private int pageNo = 1;
    private String travelFlag = "";//已报名活动：1是，空是全部
    /**
     * "2" selects female, "1" male and an empty string selects all, as set in onClickMore.
     */
    private String gender = "";
    /**
     * True only when the last page returned exactly 15 entries.
     */
    private boolean hasMore = false;

    public MeetListView(Context context) {
        super(context);
        init(context);
    }

    public MeetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMeetView(MeetView meetView) {
        this.meetView = meetView;
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_meet_list, this);
        initView();
        initAdapter();
        initPtr();
    }

    private void initView() {
        mListView = (GridView) findViewById(R.id.mListView);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        // Pull settings: horizontal drags don't start a pull, resistance is 1.7, and refresh
        // triggers at 1.2 times the header height. Refresh happens on release rather than while
        // pulling, and the header stays open during the refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        loadMoreLayout = (LoadMoreGridViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreLayout.useDefaultHeader();
    }

    private void initAdapter() {
        mAdapter = new MeetAdapter(getContext(), mData, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void showCard(int position, ArrayList<MeetData> data) {
        // Forwards this grid's own list rather than the data argument, so the card deck gets the
        // same entries and positions as the grid.
        meetView.showCard(position, mData);
    }

    private void initPtr() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for page 1. The list is cleared and the page counter
                // restarts only when the response arrives, in initData.
                GetMeetsPage meetslPage = new GetMeetsPage(new BaseHttpUtils.HttpCallBack<ArrayList<MeetData>>() {
                    @Override
                    public void onSuccess(ArrayList<MeetData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data, true);
                        if(meetView != null) {
                            meetView.loadRefreshFinish(data);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                meetslPage.post(meetslPage.getParams("1", gender, travelFlag));
            }
        });

        loadMoreLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests the current pageNo, and initData appends the result rather than
                // replacing the list.
                GetMeetsPage meetslPage = new GetMeetsPage(new BaseHttpUtils.HttpCallBack<ArrayList<MeetData>>() {
                    @Override
                    public void onSuccess(ArrayList<MeetData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data, false);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ptrFrameLayout.refreshComplete();
                        // Marks the load as finished with more still available, so the footer lets
                        // the user retry after a failure.
                        loadMoreLayout.loadMoreFinish(false, true);
                    }
                });
                meetslPage.post(meetslPage.getParams(pageNo + "", gender, travelFlag));
            }
        });

        // The first load is posted 300 ms after construction rather than run directly inside it.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    /**
     * Example: a refresh returning 15 entries resets pageNo to 1, then increments it to 2 and sets
     * hasMore. If the next load returns 7 entries, pageNo becomes 3, hasMore becomes false and the
     * footer shows that nothing more remains.
     */
    private void initData(ArrayList<MeetData> data, boolean refresh) {
        if (refresh) {
            mData.clear();
            pageNo = 1;
        }
        pageNo++;
        if(data.size() == 15) {
            hasMore = true;
            loadMoreLayout.loadMoreFinish(false, true);
        }else {
            hasMore = false;
            loadMoreLayout.loadMoreFinish(false, false);
        }

        for(int i = 0; i < data.size(); i++) {
            mData.add(data.get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * When hasMore is false, no request is made and meetView receives this grid's whole list.
     * Otherwise the next page is fetched and appended here, and only that page is forwarded.
     */
    public void loadMore() {
        if(!hasMore) {
            if(meetView != null) {
                meetView.loadMoreFinish(mData);
            }
        }else {
            GetMeetsPage meetslPage = new GetMeetsPage(new BaseHttpUtils.HttpCallBack<ArrayList<MeetData>>() {
                @Override
                public void onSuccess(ArrayList<MeetData> data) {
                    ptrFrameLayout.refreshComplete();
                    initData(data, false);
                    if(meetView != null) {
                        meetView.loadMoreFinish(data);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    ptrFrameLayout.refreshComplete();
                    loadMoreLayout.loadMoreFinish(false, true);
                }
            });
            meetslPage.post(meetslPage.getParams(pageNo + "", gender, travelFlag));
        }
    }

    /**
     * Scrolls to the last entry whose pkid equals id, or to the top when none matches. Every
     * stored pkid must be non-null because equals is called on it.
     */
    public void fit(String id) {
        int position = 0;
        for(int i = 0; i < mData.size(); i++) {
            if(mData.get(i).pkid.equals(id)) {
                position = i;
            }
        }
        mListView.setSelection(position);
    }

    public void onClickMore(final boolean refresh) {
        final PopupWindowUtils utils = new PopupWindowUtils(getContext());
        ArrayList<String> list = new ArrayList<>();
        list.add("只看女生");
        list.add("只看男生");
        list.add("已报名活动");
        list.add("查看全部");
        utils.initPopuptWindow(list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                utils.hidePopupWindow();
                // Rows 0 and 1 set only gender, row 2 sets only travelFlag and row 3 clears both.
                // A gender choice followed by the activity choice therefore applies both filters.
                switch (position) {
                    case 0:
                        Map<String, String> map = new HashMap<>();
                        map.put("sex", "female");
                        EventCountManager.onEvent(getContext(), "mate_pick_sex", map);
                        gender = "2";
                        break;

                    case 1:
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("sex", "male");
                        EventCountManager.onEvent(getContext(), "mate_pick_sex", map1);
                        gender = "1";
                        break;

                    case 2:
                        EventCountManager.onEvent(getContext(), "mate_pick_activity");
                        travelFlag = "1";
                        break;

                    case 3:
                        gender = "";
                        travelFlag = "";
                        break;
                }


                // With refresh false the filters are only stored, and they take effect on the next
                // refresh or load-more request.
                if(refresh) {
                    ptrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.autoRefresh();
                        }
                    }, 300);
                }
            }
        });
        utils.showPopupWindow();
    }
}
