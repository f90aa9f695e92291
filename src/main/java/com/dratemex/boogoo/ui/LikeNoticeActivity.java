/*
 * Shows received like notices fetched page by page from the server, with the oldest at the top.
 * Each pull-down posts GetLikeNoticePage for pageNo, and one automatic refresh does the same 300
 * ms after creation. A successful page goes to initData, which merges it into mData, sorts the
 * list, repositions it and advances pageNo. Pull-down works only while the list is scrolled to its
 * top.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.LikeNoticeAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.LikeNoticeData;
import com.dratemex.boogoo.network.GetLikeNoticePage;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 好感通知：收到的好感，旧的在上，打开时停在最新一条；下拉加载更早的一页。
 */
public class LikeNoticeActivity extends BaseFragmentActivity {
    private ListView mListView;
    private PtrClassicFrameLayout ptrFrameLayout;
    protected ArrayList<LikeNoticeData> mData = new ArrayList<>();
    /**
     * The next page to request, starting at 1; it advances only after a successful page, so a
     * failed request retries the same page.
     */
    private int pageNo = 1;
    private LikeNoticeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_notice);
        initTitleBar();
        setTitle("好感通知");
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new LikeNoticeAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetLikeNoticePage page = new GetLikeNoticePage(new BaseHttpUtils.HttpCallBack<ArrayList<LikeNoticeData>>() {
                    @Override
                    public void onSuccess(ArrayList<LikeNoticeData> data) {
                        // The header closes on both success and failure, so the user can pull
                        // again.
                        ptrFrameLayout.refreshComplete();
                        initData(data);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                page.post(page.getParams(pageNo + ""));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the ListView cannot scroll any further up, which means
                // it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        // The first page loads through the same pull handler, triggered by this delayed
        // autoRefresh.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    /**
     * A page shorter than 20 is the last: pulling is then switched off.
     */
    private void initData(ArrayList<LikeNoticeData> data) {
        mData.addAll(data);
        ptrFrameLayout.setEnabled(data.size() == 20);
        Collections.sort(mData);
        mAdapter.notifyDataSetChanged();
        // On the first page this jumps to the last (newest) row. Later, older pages sort above the
        // current rows, so data.size() is the row that was on top before. For example, 20 new rows
        // put the previous first row at index 20.
        mListView.setSelection(pageNo == 1 ? mData.size() - 1 : data.size());
        pageNo += 1;
    }
}
