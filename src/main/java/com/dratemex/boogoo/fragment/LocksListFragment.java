/*
 * Shows the user's locked contacts in a pull-to-refresh list whose rows can be swiped open to
 * unlock them. Each refresh fetches the full list through GetLocksPage, and initData replaces the
 * contents of mData and sorts it by the pinyin of each nickname's first character. The adapter is
 * built over that same mData instance, so every change is made in place and followed by
 * notifyDataSetChanged. The swipe menu's single item calls unlock, which posts UnLockPage and
 * drops the row on success. Tapping a row opens UserDetailActivity for that user.
 */
package com.dratemex.boogoo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.AttentionsAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.LockData;
import com.dratemex.boogoo.network.GetLocksPage;
import com.dratemex.boogoo.network.UnLockPage;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.swipemenu.SwipeMenu;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuCreator;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuItem;
import com.dratemex.boogoo.view.swipemenu.SwipeMenuListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LocksListFragment extends BaseFragment {

    private SwipeMenuListView mListView;
    private PtrClassicFrameLayout ptrFrameLayout;
    /**
     * Never reassigned: the adapter holds this exact list, so replacing the reference instead of
     * clearing and refilling it would leave the adapter showing stale rows.
     */
    private ArrayList<LockData> mData = new ArrayList<>();
    private AttentionsAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the layout must be set before findViewById, and initView must run before
        // initAdapter and initRefresh because both use mListView and ptrFrameLayout.
        setView(R.layout.fragment_locks);
        initView();
        initAdapter();
        initRefresh();
    }

    private void initView() {
        mListView = (SwipeMenuListView)findViewById(R.id.mListView);
        mListView.setFooterDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        // Horizontal drags are left to the swipe menu. A pull only refreshes on release, once it
        // passes 1.2 times the header height. The header stays visible until refreshComplete is
        // called.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        //滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(CommUtils.dip2px(getContext(), 100));
                //设置文字
                deleteItem.setTitle("解除锁定");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        // The menu has exactly one item, so index is ignored and any menu tap unlocks the row at
        // position.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                unlock(position);
                return true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), UserDetailActivity.class);
                // The click position is used directly as an index into mData, so it relies on rows
                // mapping one-to-one onto mData entries.
                intent.putExtra("id", mData.get(position).userPkid);
                intent.putExtra("type", 1);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Takes the row's userPkid before the request starts. On failure the list is left unchanged
     * and the server's message is shown.
     */
    private void unlock(final int position) {
        LockData data = mData.get(position);
        showWaitDialog("解除锁定...");
        UnLockPage page = new UnLockPage(new BaseHttpUtils.HttpCallBack<String>(){

            @Override
            public void onSuccess(String data) {
                hideWaitDialog();

                // Removes by the index captured when the menu was tapped, then redraws from the
                // shrunken list.
                mData.remove(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                hideWaitDialog();
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        page.post(page.getParams(data.userPkid));
    }

    /**
     * Linear scan that returns the first index whose letter, upper-cased, equals name, or -1 if
     * none does. Only the letter side is upper-cased, so "A" matches an entry with letter "a",
     * while "a" matches nothing.
     */
    public int getIndex(String name) {
        int  position=-1;
        for(int j=0;j<mData.size();j++){
            String c = mData.get(j).letter.toUpperCase();
            if (c.equals(name)){
                position=j;
                break;
            }
        }
        return position;
    }

    private void initAdapter() {
        mAdapter = new AttentionsAdapter(getContext(), mData);
        mListView.setAdapter(mAdapter);
    }

    private void initRefresh() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(LocksListFragment.this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A new request is built for each refresh. Success replaces the whole list, and
                // failure only closes the header, keeping the old rows.
                GetLocksPage page = new GetLocksPage(new BaseHttpUtils.HttpCallBack<ArrayList<LockData>>(){

                    @Override
                    public void onSuccess(ArrayList<LockData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                page.post(page.getParams());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the list cannot scroll further up, so
                // normal scrolling is not taken over.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // Starts the first load automatically 300 ms after setup, without the user pulling.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    private void initData(ArrayList<LockData> data) {
        mData.clear();
        mData.addAll(data);
        // Sorts by the concatenated pinyin of the first character only. For example, names
        // starting with 李 ("li3") come before 张 ("zhang1"). Collections.sort is stable, so names
        // with the same first-character pinyin keep their server order.
        Collections.sort(mData, new PinyinComparator());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 定义比较器，按昵称首字的拼音排序
     */
    public class PinyinComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            String a = "";
            String b="";
            int flag = 0;
            // Only the first character is compared. A character with no Hanyu reading, such as a
            // Latin letter, makes pinyin4j return null, which becomes "". Those names therefore
            // tie with each other and sort ahead of Chinese names.
            if (((LockData)lhs).nickName.length() >0 && ((LockData)rhs).nickName.length()>0) {
                char f1 = ((LockData)lhs).nickName.charAt(0);
                char f2 = ((LockData)rhs).nickName.charAt(0);
                String[] pyarray1 = PinyinHelper.toHanyuPinyinStringArray(f1);//调用Pinyin4j的api获取全拼
                String[] pyarray2 = PinyinHelper.toHanyuPinyinStringArray(f2);
                a = concatPinyinStringArray(pyarray1);
                b = concatPinyinStringArray(pyarray2);
                flag = a.compareTo(b);
            } else {
                // Empty nicknames sort first, so the order stays consistent.
                flag = ((LockData)lhs).nickName.length() - ((LockData)rhs).nickName.length();
            }
            return flag;
        }

        /**
         * A null or empty array yields "". A character with several readings has all of them
         * joined in array order.
         */
        private String concatPinyinStringArray(String[] pinyinArray){
            StringBuffer pinyinSbf = new StringBuffer();
            if((pinyinArray != null)&&(pinyinArray.length > 0)){
                for(int i = 0 ; i < pinyinArray.length; i++){
                    pinyinSbf.append(pinyinArray[i]);
                }
            }
            return pinyinSbf.toString();
        }
    }

    /**
     * Public hook for other components to reload the list. It uses the same 300 ms delayed
     * autoRefresh as the first load.
     */
    public void refresh() {
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }
}
