/*
 * Builds a filter screen with three chip grids from server filter data: type (multiple choice),
 * time (multiple choice) and price (single choice). The chosen values are returned through an
 * EventBus SetFilterEvent. onCreate reads the earlier selection from intent extras into items,
 * timeItems and priceItems before loadData fetches the options, so chips chosen before come up
 * checked. Each section's chips are kept in priceViews, itemViews or timeViews. Every tap edits
 * that section's selection list and then repaints all the section's chips from it. The confirm
 * button posts the lists as they stand; the close button empties them first.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.SetFilterEvent;
import com.dratemex.boogoo.netbean.FilterData;
import com.dratemex.boogoo.netbean.FilterItemData;
import com.dratemex.boogoo.network.GetActionFilterPage;
import com.dratemex.boogoo.utils.CommUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActionFilterActivity extends BaseFragmentActivity {

    private ImageView iv_close;
    private LinearLayout layout_content;
    private TextView tv_yes;
    /**
     * Chip views per section, in creation order; the click handlers walk these to repaint. The
     * filler cells that pad a row are never added, so they take no part in selection.
     */
    private ArrayList<View> priceViews = new ArrayList<View>();
    private ArrayList<View> itemViews = new ArrayList<View>();
    private ArrayList<View> timeViews = new ArrayList<>();
    /**
     * Chosen values per section, compared with each chip's tag (its FilterItemData value); getData
     * fills them and the confirm or close button posts them.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private ArrayList<String> timeItems = new ArrayList<String>();
    private ArrayList<String> priceItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_filter);
        // getData must run before loadData, because the grids built in the callback read these
        // lists to check chips chosen earlier; initView must precede initListener, which sets
        // listeners on the views it finds.
        getData();
        initTitle();
        initView();
        initListener();
        loadData();
    }

    //获取数据
    public void getData() {
        // The keys "price", "items" and "time" carry the selection from the opener; an absent key
        // yields null.
        priceItems = getIntent().getStringArrayListExtra("price");
        items = getIntent().getStringArrayListExtra("items");
        timeItems = getIntent().getStringArrayListExtra("time");
        // A missing list becomes one holding the empty value, the same value given to each
        // section's added 全部 entry, so 全部 starts checked; a present but empty list leaves every
        // chip of that section unchecked.
        if (items == null) {
            items = new ArrayList<>();
            items.add("");
        }
        if (timeItems == null) {
            timeItems = new ArrayList<>();
            timeItems.add("");
        }
        if (priceItems == null) {
            priceItems = new ArrayList<>();
            priceItems.add("");

        }
    }

    /***
     * 初始化标题
     */
    private void initTitle() {
        initTitleBar();
        hideTitle();
    }

    /***
     * 初始化控件
     */
    private void initView() {
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    /***
     * 加载数据
     */
    private void loadData() {
        // The dialog is hidden on both success and failure; on failure only a toast with errMsg is
        // shown and no section is built.
        showWaitDialog("加载中");
        GetActionFilterPage page = new GetActionFilterPage(new BaseHttpUtils.HttpCallBack<FilterData>() {
            @Override
            public void onSuccess(FilterData data) {
                hideWaitDialog();
                initData(data);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                Toast.makeText(ActionFilterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                hideWaitDialog();
            }
        });
        page.post(page.getParams());
    }

    /***
     * 初始化数据
     */
    private void initData(FilterData data) {
        // Sections are appended in the order type, time, price, each as title, chip rows, then a
        // 20-pixel grey separator; the height is in raw pixels, not dip.
        addTitle("类型", "(可多选)");
        getItemGroupView(data.items);
        LinearLayout.LayoutParams lineparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
        View view1 = new View(this);
        view1.setBackgroundColor(0xffeaeaea);
        layout_content.addView(view1, lineparams1);
        addTitle("时间", "(可多选)");
        getDateGroupView(data.times);
        LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
        View view = new View(this);
        view.setBackgroundColor(0xffeaeaea);
        layout_content.addView(view, lineparams);
        addTitle("价格", "(单选)");
        getPriceGroupView(data.prices);
        LinearLayout.LayoutParams lineparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
        View view2 = new View(this);
        view2.setBackgroundColor(0xffeaeaea);
        layout_content.addView(view2, lineparams2);
    }

    /***
     * 添加标题
     *
     * @param title 标题文字
     * @param type 选择方式
     */
    private void addTitle(String title, String type) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied and
        // addView gives the view default layout params.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_filter_title, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_title.setText(title);
        tv_type.setText(type);
        layout_content.addView(view);
    }

    /**
     * 时间列表
     *
     * @param items
     */
    public void getDateGroupView(ArrayList<FilterItemData> items) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = null;
        FilterItemData item = new FilterItemData();
        item.label = "全部";
        item.value = "";
        // The 全部 entry is inserted at index 0 of the list passed in, so the caller's
        // FilterItemData list is changed, and a second call would insert it again.
        items.add(0, item);
        //循环创建线性布局
        for (int i = 0; i < items.size(); i++) {
            //每隔4个视图创建一个线性布局
            if (i % 4 == 0) {
                // A new row opens at index 0, 4, 8 and so on, so each row holds four chips; e.g. 6
                // entries (全部 plus 5) give rows of 4 and 2.
                ll = new LinearLayout(this);
                ll.setPadding(15, 0, 15, 0);
                layout_content.addView(ll, params);
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_filter, null);
            timeViews.add(view);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setBackgroundResource(R.drawable.filter_unchecked);
            tv_title.setText(items.get(i).label);
            // The tag holds the value that the selection lists store; both the repaint loops and
            // the initial check match chips by it.
            tv_title.setTag(items.get(i).value);
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            final int position = i;
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible image marks a chip as checked. A checked 全部 ignores the tap, so it
                    // cannot be unchecked directly. Unchecking the only other chosen value leaves
                    // timeItems empty, and then no chip is checked.
                    if (image.getVisibility() == View.VISIBLE) {
                        if (items.get(position).value.equals("")) {
                            return;
                        }
                        timeItems.remove(items.get(position).value);
                    } else {
                        // Choosing 全部 drops all other values; choosing any other value drops 全部.
                        // E.g. [""] then a tap on value a gives [a], and a tap on 全部 afterwards
                        // gives [""] again.
                        if (items.get(position).value.equals("")) {
                            timeItems.clear();
                        } else {
                            timeItems.remove("");
                        }
                        timeItems.add(items.get(position).value);
                    }
                    // Repaint in two passes: first every chip gets the unchecked look, then each
                    // chip whose tag appears in timeItems gets the checked look.
                    for (int i = 0; i < timeViews.size(); i++) {
                        View v1 = timeViews.get(i);
                        TextView tv = (TextView) v1.findViewById(R.id.tv_title);
                        ImageView iamge = (ImageView) v1.findViewById(R.id.image);
                        tv.setBackgroundResource(R.drawable.filter_unchecked);
                        tv.setTextColor(0xff656565);
                        iamge.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < timeViews.size(); i++) {
                        View value = timeViews.get(i);
                        TextView tv = (TextView) value.findViewById(R.id.tv_title);
                        ImageView iamge = (ImageView) value.findViewById(R.id.image);
                        for (int k = 0; k < timeItems.size(); k++) {
                            if (tv.getTag().toString().equals(timeItems.get(k))) {
                                tv.setBackgroundResource(R.drawable.filter_checked);
                                tv.setTextColor(0xffffff00);
                                iamge.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            // Initial look of this chip, from the selection read in getData.
            if (timeItems != null) {
                for (int m = 0; m < timeItems.size(); m++) {
                    if (timeItems.get(m).equals(items.get(i).value)) {
                        tv_title.setBackgroundResource(R.drawable.filter_checked);
                        image.setVisibility(View.VISIBLE);
                        tv_title.setTextColor(0xffffff00);
                    }
                }
            }
            // Width 0 with weight 1 splits the row into equal cells, each with a 10dp margin on
            // every side.
            LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsChild.weight = 1;
            int margin = CommUtils.dip2px(this, 10);
            paramsChild.setMargins(margin, margin, margin, margin);
            ll.addView(view, paramsChild);
            // After the last entry, the last row is topped up to four cells with inflated
            // item_filter views, so its cells stay as wide as those in full rows. E.g. 6 entries
            // leave 2 in the last row, so 2 fillers are added; a full row needs none.
            if (i == items.size() - 1 && ll.getChildCount() == 1) {
                View view1 = inflater.inflate(R.layout.item_filter, null);
                View view2 = inflater.inflate(R.layout.item_filter, null);
                View view3 = inflater.inflate(R.layout.item_filter, null);
                ll.addView(view1, paramsChild);
                ll.addView(view2, paramsChild);
                ll.addView(view3, paramsChild);
            } else if (i == items.size() - 1 && ll.getChildCount() == 2) {
                View view2 = inflater.inflate(R.layout.item_filter, null);
                View view3 = inflater.inflate(R.layout.item_filter, null);
                ll.addView(view2, paramsChild);
                ll.addView(view3, paramsChild);
            } else if (i == items.size() - 1 && ll.getChildCount() == 3) {
                View view1 = inflater.inflate(R.layout.item_filter, null);
                ll.addView(view1, paramsChild);
            }
        }
    }

    /***
     * 创建只显示活动列表视图
     * <p>
     * items 包含活动列表的集合
     */
    public void getItemGroupView(ArrayList<FilterItemData> items) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = null;
        FilterItemData item = new FilterItemData();
        item.label = "全部";
        item.value = "";
        // As in the time section, the caller's list gains a leading 全部 entry.
        items.add(0, item);
        //循环创建线性布局
        for (int i = 0; i < items.size(); i++) {
            // Building stops at the first entry whose value1 is "0": the method returns, so that
            // entry and every later one get no chip, and the last row built is not padded. Row
            // breaks use the list index i, which still works because only a leading run of entries
            // is shown.
            if (!items.get(i).value1.equals("0")) {
                //每隔4个视图创建一个线性布局
                if (i % 4 == 0) {
                    ll = new LinearLayout(this);
                    ll.setPadding(15, 0, 15, 0);
                    layout_content.addView(ll, params);
                }
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_filter, null);
                itemViews.add(view);
                final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setBackgroundResource(R.drawable.filter_unchecked);
                tv_title.setText(items.get(i).label);
                tv_title.setTag(items.get(i).value);
                final ImageView image = (ImageView) view.findViewById(R.id.image);
                final int position = i;
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same multiple-choice rules as the time section. Inside this method the
                        // parameter items (the options) shadows the field, so the chosen values
                        // are reached through ActionFilterActivity.this.items.
                        if (image.getVisibility() == View.VISIBLE) {
                            if (items.get(position).value.equals("")) {
                                return;
                            }
                            ActionFilterActivity.this.items.remove(items.get(position).value);
                        } else {
                            if (items.get(position).value.equals("")) {
                                ActionFilterActivity.this.items.clear();
                            } else {
                                ActionFilterActivity.this.items.remove("");
                            }
                            ActionFilterActivity.this.items.add(items.get(position).value);
                        }
                        for (int i = 0; i < itemViews.size(); i++) {
                            View v1 = itemViews.get(i);
                            TextView tv = (TextView) v1.findViewById(R.id.tv_title);
                            ImageView iamge = (ImageView) v1.findViewById(R.id.image);
                            tv.setBackgroundResource(R.drawable.filter_unchecked);
                            tv.setTextColor(0xff656565);
                            iamge.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < itemViews.size(); i++) {
                            View value = itemViews.get(i);
                            TextView tv = (TextView) value.findViewById(R.id.tv_title);
                            ImageView iamge = (ImageView) value.findViewById(R.id.image);
                            for (int k = 0; k < ActionFilterActivity.this.items.size(); k++) {
                                if (tv.getTag().toString().equals(ActionFilterActivity.this.items.get(k))) {
                                    tv.setBackgroundResource(R.drawable.filter_checked);
                                    tv.setTextColor(0xffffff00);
                                    iamge.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
                // Here this.items is the field of chosen values, while items.get(i) is the option
                // being built.
                if (this.items != null) {
                    for (int m = 0; m < this.items.size(); m++) {
                        if (this.items.get(m).equals(items.get(i).value)) {
                            tv_title.setBackgroundResource(R.drawable.filter_checked);
                            image.setVisibility(View.VISIBLE);
                            tv_title.setTextColor(0xffffff00);
                        }
                    }
                }
                LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsChild.weight = 1;
                int margin = CommUtils.dip2px(this, 10);
                paramsChild.setMargins(margin, margin, margin, margin);
                ll.addView(view, paramsChild);
                // Same padding of the last row as in getDateGroupView; it happens only if the loop
                // reaches the last entry without returning.
                if (i == items.size() - 1 && ll.getChildCount() == 1) {
                    View view1 = inflater.inflate(R.layout.item_filter, null);
                    View view2 = inflater.inflate(R.layout.item_filter, null);
                    View view3 = inflater.inflate(R.layout.item_filter, null);
                    ll.addView(view1, paramsChild);
                    ll.addView(view2, paramsChild);
                    ll.addView(view3, paramsChild);
                } else if (i == items.size() - 1 && ll.getChildCount() == 2) {
                    View view2 = inflater.inflate(R.layout.item_filter, null);
                    View view3 = inflater.inflate(R.layout.item_filter, null);
                    ll.addView(view2, paramsChild);
                    ll.addView(view3, paramsChild);
                } else if (i == items.size() - 1 && ll.getChildCount() == 3) {
                    View view1 = inflater.inflate(R.layout.item_filter, null);
                    ll.addView(view1, paramsChild);
                }
            } else {
                return;
            }
        }
    }

    /**
     * 价格列表
     *
     * @param items
     */
    public void getPriceGroupView(ArrayList<FilterItemData> items) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout ll = null;
        FilterItemData item = new FilterItemData();
        item.label = "全部";
        item.value = "";
        // The caller's price list also gains a leading 全部 entry.
        items.add(0, item);
        //循环创建线性布局
        for (int i = 0; i < items.size(); i++) {
            //每隔4个视图创建一个线性布局
            if (i % 4 == 0) {
                ll = new LinearLayout(this);
                ll.setPadding(15, 0, 15, 0);
                layout_content.addView(ll, params);
            }
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_filter, null);
            priceViews.add(view);
            final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setBackgroundResource(R.drawable.filter_unchecked);
            tv_title.setText(items.get(i).label);
            tv_title.setTag(items.get(i).value);
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            final int position = i;
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked 全部 does nothing; tapping another checked price removes
                    // it. If that was the only value, priceItems is left empty, so no chip, 全部
                    // included, is checked.
                    if (image.getVisibility() == View.VISIBLE) {
                        if (items.get(position).value.equals("")) {
                            return;
                        }
                        priceItems.remove(items.get(position).value);
                    } else {
                        // single choice: the price tapped, 全部 included, replaces the one chosen before
                        priceItems.clear();
                        priceItems.add(items.get(position).value);
                    }
                    // Same two-pass repaint as in the other sections: reset all chips, then check
                    // those whose tag is in priceItems.
                    for (int i = 0; i < priceViews.size(); i++) {
                        View v1 = priceViews.get(i);
                        TextView tv = (TextView) v1.findViewById(R.id.tv_title);
                        ImageView iamge = (ImageView) v1.findViewById(R.id.image);
                        tv.setBackgroundResource(R.drawable.filter_unchecked);
                        tv.setTextColor(0xff656565);
                        iamge.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < priceViews.size(); i++) {
                        View value = priceViews.get(i);
                        TextView tv = (TextView) value.findViewById(R.id.tv_title);
                        ImageView iamge = (ImageView) value.findViewById(R.id.image);
                        for (int k = 0; k < priceItems.size(); k++) {
                            if (tv.getTag().toString().equals(priceItems.get(k))) {
                                tv.setBackgroundResource(R.drawable.filter_checked);
                                tv.setTextColor(0xffffff00);
                                iamge.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            // Initial checks come from the intent list, which is not limited to one value, so more
            // than one price chip can start checked.
            if (priceItems != null) {
                for (int m = 0; m < priceItems.size(); m++) {
                    if (priceItems.get(m).equals(items.get(i).value)) {
                        tv_title.setBackgroundResource(R.drawable.filter_checked);
                        image.setVisibility(View.VISIBLE);
                        tv_title.setTextColor(0xffffff00);
                    }
                }
            }
            LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsChild.weight = 1;
            int margin = CommUtils.dip2px(this, 10);
            paramsChild.setMargins(margin, margin, margin, margin);
            ll.addView(view, paramsChild);
            if (i == items.size() - 1 && ll.getChildCount() == 1) {
                View view1 = inflater.inflate(R.layout.item_filter, null);
                View view2 = inflater.inflate(R.layout.item_filter, null);
                View view3 = inflater.inflate(R.layout.item_filter, null);
                ll.addView(view1, paramsChild);
                ll.addView(view2, paramsChild);
                ll.addView(view3, paramsChild);
            } else if (i == items.size() - 1 && ll.getChildCount() == 2) {
                View view2 = inflater.inflate(R.layout.item_filter, null);
                View view3 = inflater.inflate(R.layout.item_filter, null);
                ll.addView(view2, paramsChild);
                ll.addView(view3, paramsChild);
            } else if (i == items.size() - 1 && ll.getChildCount() == 3) {
                View view1 = inflater.inflate(R.layout.item_filter, null);
                ll.addView(view1, paramsChild);
            }
        }
    }

    private void initListener() {
        // Confirm posts the three selection lists in the order time, price, type, as the
        // SetFilterEvent constructor takes them, then closes the screen.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SetFilterEvent(timeItems, priceItems, items));
                finish();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close empties all three lists before posting, so the receiver gets empty
                // selections rather than the ones edited here.
                items.clear();
                timeItems.clear();
                priceItems.clear();
                EventBus.getDefault().post(new SetFilterEvent(timeItems, priceItems, items));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the chip views held for the click handlers.
        priceViews.clear();
        itemViews.clear();
        timeViews.clear();
    }
}
