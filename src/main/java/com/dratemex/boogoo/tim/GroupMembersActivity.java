/*
 * Lists the members of one chat group fetched from the IM SDK. onCreate reads the intent extras
 * first, because both the adapter and the fetch need groupId and isManager. The fetch result
 * refills the list shared with the adapter, then UsershipInfo is asked to load those users'
 * profiles. The adapter is redrawn only when that load reports finishing through the LoadListener
 * callbacks, and a failure at either step closes the screen.
 */
package com.dratemex.boogoo.tim;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.tim.adapter.GroupMemberAdapter;
import com.dratemex.boogoo.tim.model.GroupMemberProfile;
import com.dratemex.boogoo.tim.model.UsershipInfo;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends BaseFragmentActivity implements UsershipInfo.LoadListener{

    /**
     * Backing list owned here and shared with GroupMemberAdapter; it is only cleared and appended
     * in place, so the adapter keeps seeing the same instance.
     */
    private ArrayList<GroupMemberProfile> list = new ArrayList<>();
    private ListView mListView;
    private GroupMemberAdapter adapter;
    private String groupId;
    private String type;
    private boolean isManager;//群主还是群成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        initTitle();
        initView();
        loadData();
    }

    private void loadData(){
        showWaitDialog("加载中");
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId,
                new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                        hideWaitDialog();
                        finish();
                    }
                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                        Log.d("","dbg:code:onSuccess");
                        hideWaitDialog();
                        // The list is cleared before the null check, so a null member list leaves
                        // it empty.
                        list.clear();
                        if(timGroupMemberInfos!=null){
                            ArrayList<String> users = new ArrayList<String>();
                            for(TIMGroupMemberInfo item:timGroupMemberInfos){
                                list.add(new GroupMemberProfile(item));
                                users.add(item.getUser());
                            }
                            // This activity becomes the singleton's listener before refresh
                            // starts, so onloadFinish can redraw the adapter once profiles arrive.
                            UsershipInfo.getInstance().setLoadListener(GroupMembersActivity.this);
                            UsershipInfo.getInstance().refresh(users);
                        }
                    }
                });
    }

    private void initTitle(){
        initTitleBar();
        groupId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Defaults to false when the extra is missing, which gives the plain member-view title.
        isManager = getIntent().getBooleanExtra("isManager",false);
        if(isManager){
            setTitle("群成员管理");
        }else {
            setTitle("查看群成员");
        }
    }

    private void initView(){
        mListView = (ListView) findViewById(R.id.mListView);
        adapter = new GroupMemberAdapter(this,list,groupId,isManager);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onloadFinish() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onloadError() {
        finish();
    }
}
