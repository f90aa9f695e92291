/*
 * Lists the groups the user belongs to and opens a group chat when one is tapped. mData is the
 * single list that the click handler and GroupAdapter share. On each resume, onResume asks the
 * GroupInfo singleton to refresh, and its callback replaces mData's contents with getGroups() and
 * notifies the adapter. ListView positions index straight into mData.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.tim.ChatActivity;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.utils.CommUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.ArrayList;

/**
 * 我的群组：我所在的群（名称、人数），点击进入群聊。每次回到这里都重新加载。
 */
public class GroupsActivity extends BaseFragmentActivity {

    /**
     * Filled in place rather than reassigned, so the adapter keeps reading the same list object.
     */
    private ArrayList<TIMGroupDetailInfo> mData = new ArrayList<>();
    private GroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        initTitleBar();
        setTitle("我的群组");
        ListView mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new GroupAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches an mData index because the adapter's getCount returns
                // mData.size().
                ChatActivity.navToChat(GroupsActivity.this, mData.get(position).getGroupId(), TIMConversationType.Group);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GroupInfo.getInstance().refresh(new Runnable() {
            @Override
            public void run() {
                // Clearing before addAll keeps a group from appearing twice after repeated
                // resumes.
                mData.clear();
                mData.addAll(GroupInfo.getInstance().getGroups());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the group; code that needs the group reads mData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is passed in; name, member count
                // and logo are set on every call, so a reused row never shows a stale group.
                convertView = LayoutInflater.from(GroupsActivity.this).inflate(R.layout.item_group, null);
            }
            TIMGroupDetailInfo info = mData.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getGroupName());
            ((TextView) convertView.findViewById(R.id.tv_subTitle)).setText(info.getMemberNum() + "人");
            CommUtils.setImage(info.getFaceUrl(), (ImageView) convertView.findViewById(R.id.iv_logo));
            return convertView;
        }
    }
}
