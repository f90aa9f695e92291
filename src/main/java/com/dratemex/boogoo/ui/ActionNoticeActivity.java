/*
 * Shows the activity-notice list and loads it page by page through a pull-down refresh frame.
 * onCreate binds ActionNoticeAdapter to mData, and initPtr then starts an automatic refresh 300 ms
 * later. Each refresh requests page pageNo. A successful load goes to initData, which appends,
 * sorts and advances pageNo; a failure only closes the refresh header.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.ActionNoticeAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.ActionNoticeData;
import com.dratemex.boogoo.network.GetActionNoticePage;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;

public class ActionNoticeActivity extends BaseFragmentActivity {
    private ListView mListView;
    private PtrClassicFrameLayout ptrFrameLayout;
    protected ArrayList<ActionNoticeData> mData = new ArrayList<>();
    /**
     * Next page to request; starts at 1 and rises only after a successful load.
     */
    private int pageNo = 1;
    private ActionNoticeAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_notice);
        initTitle();
        initView();
        initAdapter();
        initPtr();
    }

    private void initTitle(){
        initTitleBar();
        setTitle("活动通知");
    }

    private void initView(){
        mListView = (ListView) findViewById(R.id.mListView);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Pulling is ignored during horizontal swipes. With pull-to-refresh off, a refresh starts
        // on release once the pull passes 1.2 times the header height.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initAdapter(){
        mAdapter = new ActionNoticeAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    private void initPtr(){
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetActionNoticePage page = new GetActionNoticePage(new BaseHttpUtils.HttpCallBack<ArrayList<ActionNoticeData>>() {
                    @Override
                    public void onSuccess(ArrayList<ActionNoticeData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                // The page number goes to the request as a decimal string.
                page.post(page.getParams(pageNo + ""));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        // The first page comes from this automatic refresh, not from a direct request in onCreate.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    private void initData(ArrayList<ActionNoticeData> data){
        if(data.size() > 0){
            for(int i = 0; i < data.size(); i++){
                mData.add(data.get(i));
            }
            // A full page of 20 keeps pulling enabled for the next page; a shorter or empty page
            // disables the frame, so no further page is requested.
            if(data.size() == 20) {
                ptrFrameLayout.setEnabled(true);
            }else{
                ptrFrameLayout.setEnabled(false);
            }
        }else{
            ptrFrameLayout.setEnabled(false);
        }
        // The merged list is ordered by ActionNoticeData's own compareTo, not by arrival.
        Collections.sort(mData);
        mAdapter.notifyDataSetChanged();
        // After the first page the list jumps to its last item; after a later page it jumps to
        // position data.size(), e.g. 20 after a full page.
        if(pageNo == 1){
            mListView.setSelection(mData.size() - 1);
        }else {
            mListView.setSelection(data.size());
        }
        pageNo += 1;
    }
}
