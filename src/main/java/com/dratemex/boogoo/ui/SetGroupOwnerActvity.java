/*
 * Transfers group ownership to a chosen member through the Tencent IM SDK. On creation it fetches
 * the members of the group whose id came in the intent, wraps each one in GroupMemberProfile for
 * the adapter, and asks the shared UsershipInfo cache to refresh those user ids with this activity
 * as its load listener. The list is redrawn when that load finishes, and the screen closes if
 * either load fails. The right title button makes the member at the adapter's selected position
 * the owner and, on success, posts "refresh_group" on the EventBus before closing.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.SetGroupOwnerAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.tim.model.GroupMemberProfile;
import com.dratemex.boogoo.tim.model.UsershipInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SetGroupOwnerActvity extends BaseFragmentActivity implements UsershipInfo.LoadListener {

    private String groupId;
    private ListView mListView;

    private ArrayList<GroupMemberProfile> list = new ArrayList<>();
    private SetGroupOwnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        // groupId is read in initTitle and the adapter is created in initView, both before
        // loadData uses them.
        initTitle();
        initView();
        loadData();
    }

    private void loadData() {
        showWaitDialog("加载中");
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                hideWaitDialog();
                finish();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                Log.d("", "dev:code:onSuccess");
                hideWaitDialog();
                // Cleared before refilling; the adapter is notified only in onloadFinish, after
                // the profile refresh.
                list.clear();
                if (timGroupMemberInfos != null) {
                    ArrayList<String> users = new ArrayList<>();
                    for (TIMGroupMemberInfo item : timGroupMemberInfos) {
                        list.add(new GroupMemberProfile(item));
                        users.add(item.getUser());
                    }
                    // The listener is set before refresh so the finish or error callback reaches
                    // this activity; onDestroy clears it again.
                    UsershipInfo.getInstance().setLoadListener(SetGroupOwnerActvity.this);
                    UsershipInfo.getInstance().refresh(users);
                }
            }
        });
    }

    private void initTitle() {
        initTitleBar();
        groupId = getIntent().getStringExtra("id");
        setTitle("转让群主");
        setRightTitle("完成");
        setRightTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // select is a position in list, and -1 means no member is chosen yet.
                if (adapter.select == -1){
                    Toast.makeText(SetGroupOwnerActvity.this, "请选择转让的群成员", Toast.LENGTH_SHORT).show();
                } else {
                    String identifier = list.get(adapter.select).getIdentify();
                    TIMGroupManagerExt.getInstance().modifyGroupOwner(groupId, identifier, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            // On error the SDK's description is shown and the screen stays open
                            // for another try.
                            Toast.makeText(SetGroupOwnerActvity.this, desc, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            // A plain String event on the default bus; subscribers that accept
                            // String receive it.
                            EventBus.getDefault().post("refresh_group");
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);

        adapter = new SetGroupOwnerAdapter(getBaseContext(), list);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onloadFinish() {
        // Called by UsershipInfo once refresh(users) completes; redraws the member list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onloadError() {
        // A failed profile load closes the screen, just like a failed member fetch.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared cache outlives this screen; it keeps no listener that is gone.
        UsershipInfo.getInstance().setLoadListener(null);
    }
}
