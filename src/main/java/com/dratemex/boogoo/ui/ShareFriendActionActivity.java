/*
 * Lets the user pick friends and send them, as a custom instant message, the activity passed in
 * the "mData" extra. About 300 ms after setup, the pull-to-refresh header starts a refresh that
 * fetches the friend list with GetFriendsPage. initData replaces the contents of mData in place,
 * sorts them by the pinyin of each nickname's first character and notifies the adapter, which
 * shares the same list. The confirm button reads the positions selected in the adapter and sends
 * one message per friend through share, then shows a toast and finishes.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.ShareFriendAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.netbean.FriendData;
import com.dratemex.boogoo.network.GetFriendsPage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 方法说明：分享活动给好友
 */
public class ShareFriendActionActivity extends BaseFragmentActivity {
    private ListView mListView;

    //数据
    private ActionDetailData action;
    /**
     * Handed to ShareFriendAdapter by reference, so it must be changed in place and never
     * reassigned for the list view to update.
     */
    protected ArrayList<FriendData> mData = new ArrayList<>();
    private ShareFriendAdapter mAdapter;
    private PtrClassicFrameLayout ptrFrameLayout;

    private TextView tv_yes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_action_tofriend);

        initTitle();
        initView();
        initAdapter();
        initPtr();
    }

    private void initTitle() {
        // Activity details to share; share dereferences this object, so the extra must be present.
        action = (ActionDetailData) getIntent().getSerializableExtra("mData");
        initTitleBar();
        setTitle("分享给好友");
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        mListView.setFooterDividersEnabled(false);
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        // Header tuning: horizontal swipes do not start a pull, and a refresh needs a pull of 1.2
        // times the header height. With pull-to-refresh off, the refresh starts on release rather
        // than as soon as that height is reached, and the header stays visible while loading.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select holds positions into mData; a position no longer inside the list is
                // skipped.
                ArrayList<Integer> select = mAdapter.select;
                for (int i=0;i<select.size();i++){
                    if(select.get(i)<mData.size()){
                        share(mData.get(select.get(i)));
                    }
                }
                // Sends are asynchronous, so this toast and finish happen before any send result
                // arrives.
                Toast.makeText(ShareFriendActionActivity.this,"成功分享",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Builds {"actionParam":{"activity":{pkid,title,desc,imgUrl}},"userAction":8} from action and
     * sends it to the friend's one-to-one conversation as a UTF-8 custom element. It then reports
     * the outgoing message to local listeners.
     */
    private void share(FriendData friendData){
        TIMConversation con = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,friendData.userPkid);
        final TIMMessage msg = new TIMMessage();

        JSONObject activity = new JSONObject();
        activity.put("pkid",action.pkid);
        activity.put("title",action.title);
        activity.put("desc",action.desc);
        activity.put("imgUrl",action.img);

        JSONObject actionParam = new JSONObject();
        actionParam.put("activity",activity);

        JSONObject json = new JSONObject();
        json.put("actionParam", actionParam);
        json.put("userAction", 8);

        String extStr = json.toJSONString();
        Log.d("","yhj:json:"+extStr);
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(extStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //将elem添加到消息
        if (msg.addElement(elem) != 0) {
            // A nonzero result means the element was not added, so nothing is sent to this friend.
            return;
        }

        // Sending is asynchronous; failure is only logged, and no retry is made.
        con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.d("","yhj:send message failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess(TIMMessage msg) {
                Log.e("","yhj:SendMsg ok");
            }
        });

        // Local listeners get the outgoing message at once, without waiting for the send callback.
        MessageEvent.getInstance().onNewMessage(msg);
    }

    private void initAdapter() {
        mAdapter = new ShareFriendAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Each refresh fetches the full friend list. Both outcomes close the header, and on failure
     * the current list stays as it was.
     */
    private void initPtr() {
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                GetFriendsPage util = new GetFriendsPage(new BaseHttpUtils.HttpCallBack<ArrayList<FriendData>>() {
                    @Override
                    public void onSuccess(ArrayList<FriendData> data) {
                        ptrFrameLayout.refreshComplete();
                        initData(data);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ptrFrameLayout.refreshComplete();
                    }
                });
                util.post(util.getParams());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });

        // The first load comes from this delayed autoRefresh, which calls onRefreshBegin just as a
        // user pull would.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.autoRefresh();
            }
        }, 300);
    }

    /**
     * Clearing and then adding replaces the contents without replacing the list object the adapter
     * holds.
     */
    private void initData(ArrayList<FriendData> data) {
        mData.clear();
        mData.addAll(data);
        Collections.sort(mData, new PinyinComparator());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Orders friends by the pinyin of the first nickname character only; for example "张" gives
     * "zhang1". Characters with no pinyin, such as Latin letters, give "", so they sort first and
     * tie with each other. Collections.sort is stable, so ties keep the server order. A character
     * with several readings compares by all its readings joined together.
     */
    public class  PinyinComparator  implements  Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            String   s1  =  ((FriendData)o1).nickName;
            String   s2  =  ((FriendData)o2).nickName;
            char   c1  =  s1.charAt(0);
            char   c2  =  s2.charAt(0);
            return  concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(c1)).compareTo(concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(c2)));
        }

        /**
         * Joins every reading into one key; a null or empty array yields "".
         */
        private   String  concatPinyinStringArray(String[]  pinyinArray)  {
            StringBuffer  pinyinSbf  =  new  StringBuffer();
            if((null  !=  pinyinArray)  &&  (pinyinArray.length  >  0))  {
                for  (int  i  =  0;i  <  pinyinArray.length;  i++)  {
                    pinyinSbf.append(pinyinArray[i]);
                }
            }
            return  pinyinSbf.toString();
        }
    }

}
