/*
 * Builds a list screen with a pull-to-refresh frame around a sticky header (a banner view and a
 * filter tab bar) and a one-page ViewPager that holds the list fragment. Each refresh, whether
 * started by the user, by a 300 ms delayed auto-refresh or by a changed order or filter, posts a
 * request for page "1" with the current order, time, item and price strings, and a separate banner
 * request. The list result goes to the fragment together with those filter strings. The filter
 * strings are the shared state: the tab bar sets order, and onSetFilter sets the other three.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.CommViewPagerAdapter;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.fragment.ActionListFragment;
import com.dratemex.boogoo.netbean.ActionData;
import com.dratemex.boogoo.netbean.ActionHeadData;
import com.dratemex.boogoo.network.GetActionsPage;
import com.dratemex.boogoo.network.GetBannerPage;
import com.dratemex.boogoo.ui.ActionFilterActivity;
import com.dratemex.boogoo.view.StickyNavLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * The hosting Context must be a FragmentActivity, because init casts it and the adapter uses its
 * support fragment manager.
 */
public class ActionView extends LinearLayout{

    //viewpager
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Kept apart from fragmentList so refresh results can be handed to the one page directly.
     */
    private ActionListFragment listFragment;

    private StickyNavLayout stickyNavLayout;
    private ViewPager mViewPager;
    private ActionHeadView pageHeader;
    private ActionFilterHeadView tabHeader;
    private PtrClassicFrameLayout ptrFrameLayout;  //ptr 下拉刷新

    /**
     * Filter strings sent with every list request; empty means no filter. time, price and item
     * hold comma-joined selections built in onSetFilter.
     */
    private String order = "";
    private String time = "";
    private String price  = "";
    private String item  = "";

    public ActionView(Context context) {
        super(context);
        init(context);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The steps run in order because each needs the one before it: initView looks up the views
     * that the listener, adapter and refresh setup then use. A non-FragmentActivity context fails
     * at the cast.
     */
    private void init(Context context){
        mContext = (FragmentActivity)context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_action, this);

        initView();
        initListener();
        initAdapter();
        initPtr();
    }

    private void initView(){
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        tabHeader = (ActionFilterHeadView) findViewById(R.id.id_stickynavlayout_indicator);
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.stickyNavLayout);
        pageHeader = (ActionHeadView) findViewById(R.id.id_stickynavlayout_topview);

        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Horizontal drags are left to the ViewPager, so a page swipe does not start a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        // With pull-to-refresh off, the refresh fires on release past 1.2 times the header height,
        // not while pulling.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initListener(){
        tabHeader.setChangeListener(new ActionFilterHeadView.FilterChangeListener() {
            @Override
            public void onOrderChange(String orderStr) {
                // A new sort order reloads the list; the other filters are kept.
                order = orderStr;
                refresh();
            }

            @Override
            public void onFilterChange(String str) {

            }

            @Override
            public void onStartFilter() {

                // The filter screen gets the current selection lists through initIntent.
                Intent intent = new Intent(getContext(), ActionFilterActivity.class);
                initIntent(intent);
                mContext.startActivity(intent);
            }
        });
    }

    private void initAdapter(){
        listFragment = new ActionListFragment();

        fragmentList.add(listFragment);
        CommViewPagerAdapter adapter = new CommViewPagerAdapter(
                mContext.getSupportFragmentManager(), fragmentList);

        mViewPager.setAdapter(adapter);
        // Only one page exists, so the offscreen limit and starting item simply keep that page
        // attached.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
    }

    private void initPtr(){

        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the sticky layout, not the default content view, is
                // scrolled to its top, so a pull inside the list does not refresh while the header
                // is collapsed.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, stickyNavLayout, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetActionsPage page = new GetActionsPage(
                        new BaseHttpUtils.HttpCallBack<ArrayList<ActionData>>() {
                            @Override
                            public void onSuccess(ArrayList<ActionData> data) {
                                // refreshComplete is called on success and on failure alike, so
                                // the header always closes.
                                ptrFrameLayout.refreshComplete();
                                initData(data);
                            }
                            @Override
                            public void onFailure(String errCode, String errMsg) {
                                ptrFrameLayout.refreshComplete();
                            }
                        });
                // Always asks for page "1": a refresh restarts the list with the current filters.
                page.post(page.getParams("1", order, time, item, price));

                //广告栏
                GetBannerPage bannerPage = new GetBannerPage(
                        new BaseHttpUtils.HttpCallBack<ActionHeadData>() {
                            @Override
                            public void onSuccess(ActionHeadData data) {
                                // Banner failures are ignored and the header keeps its previous
                                // data.
                                initHeadData(data);
                            }
                            @Override
                            public void onFailure(String errCode, String errMsg) {
                            }
                        });
                bannerPage.post(bannerPage.getParams());
            }
        });

        // The first load starts 300 ms after setup rather than straight away.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    private void initHeadData(ActionHeadData data){
        pageHeader.setData(data);
    }

    private void refresh(){
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    private void initData(ArrayList<ActionData> data){
        if (listFragment != null){
            // The filter is set before the data, so the fragment holds the same filter the data
            // was fetched with.
            listFragment.setFilter(order, time, item, price);
            listFragment.initData(data, true);
        }
    }

    private ArrayList<String> timeItems,items,priceItems;
    /**
     * Each list is joined with commas, and a null or empty list gives "". For example price
     * ["a","b"] becomes "a,b". If all three joined strings equal the current ones, nothing
     * happens. Otherwise they are stored and a refresh starts after 300 ms. The raw lists are kept
     * even when unchanged, for initIntent.
     */
    public void onSetFilter(ArrayList<String> time_ls, ArrayList<String> price_ls, ArrayList<String> item_ls){
        this.timeItems = time_ls;
        this.items = item_ls;
        this.priceItems = price_ls;
        String priceStr = "";
        if (priceItems != null && priceItems.size() > 0){
            for (int i = 0; i < priceItems.size(); i++){
                if (i == priceItems.size() - 1){
                    priceStr += priceItems.get(i);
                }else{
                    priceStr += priceItems.get(i) + ",";
                }
            }
        }
        String itemStr = "";
        if (items != null && items.size() > 0){
            for (int i = 0; i < items.size(); i++){
                if (i == items.size() - 1){
                    itemStr += items.get(i);
                }else{
                    itemStr += items.get(i) + ",";
                }
            }
        }
        String timeStr = "";
        if (time_ls != null && time_ls.size() > 0){
            for (int i = 0; i < time_ls.size(); i++){
                if (i == time_ls.size() - 1){
                    timeStr += time_ls.get(i);
                }else{
                    timeStr += time_ls.get(i) + ",";
                }
            }
        }
        if (price.equals(priceStr) && time.equals(timeStr) && item.equals(itemStr)){
            return;
        }else{
            price = priceStr;
            item = itemStr;
            time = timeStr;
            ptrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrFrameLayout.autoRefresh();
                }
            }, 300);
        }
    }

    /**
     * Passes back the last lists given to onSetFilter; before any call all three are null. price
     * goes in through the Serializable putExtra overload, the other two as string array lists.
     */
    public void initIntent(Intent intent){
        intent.putStringArrayListExtra("time", timeItems);
        intent.putExtra("price", priceItems);
        intent.putStringArrayListExtra("items", items);
    }

    private FragmentActivity mContext;
}
