/*
 * Shows a list of TicketData to pick from and returns the picks through the EventBus. The caller's
 * previous selection and a limit come in as intent extras and go straight into
 * SelectTicketAdapter, which holds selection and totals; the activity only fills mData. A
 * pull-to-refresh frame loads the list with GetTicketPage, and an automatic refresh shortly after
 * creation does the first load. Confirming posts a SelectTicketEvent built from the adapter's
 * money, IDs and selection, then finishes.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.SelectTicketAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.SelectTicketEvent;
import com.dratemex.boogoo.netbean.TicketData;
import com.dratemex.boogoo.network.GetTicketPage;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class SelectTicketActivity extends BaseFragmentActivity {

    /**
     * Given to the adapter at construction; initData changes it in place and then notifies the
     * adapter.
     */
    protected ArrayList<TicketData> mData = new ArrayList<>();
    private ListView mListView;

    private SelectTicketAdapter mAdapter;
    private TextView tv_yes;
    /**
     * select is null when the caller omits the extra, and max defaults to 0; both are passed on to
     * the adapter unchanged.
     */
    private ArrayList<Integer> select;
    private int max = 0;

    //Load list view
    private PtrClassicFrameLayout ptrFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ticket);
        // initAdapter needs the list view from initView and select/max from initTitle, and initPtr
        // needs the frame and the list view, so this order is fixed.
        initTitle();
        initView();
        initAdapter();
        initPtr();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("使用优惠券");
        select = getIntent().getIntegerArrayListExtra("select");
        max = getIntent().getIntExtra("max", 0);
    }

    private void initView() {
        mListView = (ListView)findViewById(R.id.mListView);
        tv_yes = (TextView)findViewById(R.id.tv_yes);
        mListView.setFooterDividersEnabled(false);

        //List view frame (Ptr: pull to refresh)
        ptrFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.load_more_list_view_ptr_frame);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        // With false, a refresh starts when the pull is released, not as soon as the threshold is
        // passed; the header stays visible while loading.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        tv_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectTicketEvent(mAdapter.getAllMoney(), mAdapter.getAllID(), mAdapter.getAllSelect()));
                finish();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new SelectTicketAdapter(this, mData, select, max);
        mListView.setAdapter(mAdapter);
    }

    private void initPtr() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh requests with the argument "1" and replaces the whole list on
                // success; on failure only the header is closed and the old items stay.
                GetTicketPage httpUtils = new GetTicketPage(new BaseHttpUtils.HttpCallBack<ArrayList<TicketData>>() {
                    @Override
                    public void onSuccess(ArrayList<TicketData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data, true);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                httpUtils.post(httpUtils.getParams("1"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when mListView cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // auto refresh on start
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after setup and starts the first load through onRefreshBegin, with
                // the header shown.
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    private void initData(ArrayList<TicketData> data, boolean isRefresh) {
        // A refresh replaces the contents, and with isRefresh false new items would be appended;
        // an empty result on refresh leaves the list empty.
        if (isRefresh){
            mData.clear();
        }

        if (data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                mData.add(data.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
