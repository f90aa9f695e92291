/*
 * Lists group members as rows showing name, avatar and an owner marker, plus a mute button that is
 * visible only to managers. The button sends a mute or unmute request through the Tencent IM group
 * manager. Only on success does it restyle the row and flip the profile's isQuiet flag, so the
 * next tap and the next rebind pick the opposite action. Tapping a row opens the current user's
 * own detail page, or for other users fetches their details and opens a profile screen with a
 * relationship type. The context must be a BaseFragmentActivity, since wait dialogs are shown
 * through a cast on it.
 */
package com.dratemex.boogoo.tim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserDetailData;
import com.dratemex.boogoo.network.GetUserDetailPage;
import com.dratemex.boogoo.tim.model.GroupInfo;
import com.dratemex.boogoo.tim.model.GroupMemberProfile;
import com.dratemex.boogoo.ui.MineDetailActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Caller's list; getCount and getView read it directly, so changes made by the caller show up
     * once the adapter is notified.
     */
    private ArrayList<GroupMemberProfile> mData;
    /**
     * Group whose owner is looked up for the owner marker and whose member is targeted by mute
     * requests.
     */
    private String groupId;
    private Context mContext;
    /**
     * Controls whether the mute button and the mute icon are shown for every row.
     */
    private boolean isManager;

    public GroupMemberAdapter(Context context, ArrayList<GroupMemberProfile> data, String groupId, boolean isManager) {
        mContext = context;
        mData = data;
        this.groupId = groupId;
        this.isManager = isManager;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the profile; a caller that needs the member must index
        // mData instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and find the child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_shut = (TextView) convertView.findViewById(R.id.tv_shut);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_quiet = (ImageView)convertView.findViewById(R.id.iv_quiet);
            holder.iv_owner = (ImageView)convertView.findViewById(R.id.iv_owner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row may carry the visibility left by a previous
        // row.
        if(isManager)
            holder.tv_shut.setVisibility(View.VISIBLE);
        else
            holder.tv_shut.setVisibility(View.GONE);

        final GroupMemberProfile profile = mData.get(position);

        holder.title.setText(profile.getName());
        CommUtils.setImage(profile.getAvatarUrl(),holder.iv_logo);

        // Captured as final so both click listeners below can use it.
        final String id = profile.getUserId();
        // A muted member gets the red style and the unmute label, any other member the grey style
        // and the mute label. The mute icon is only touched for managers.
        if (profile.isQuiet) {
            holder.tv_shut.setBackgroundResource(R.drawable.bg_btn_round_red);
            holder.tv_shut.setTextColor(0xFFe9406b);
            holder.tv_shut.setText("解禁");
            if(isManager)
                holder.iv_quiet.setVisibility(View.VISIBLE);
        }
        else{
            holder.tv_shut.setBackgroundResource(R.drawable.bg_btn_round);
            holder.tv_shut.setTextColor(0xFF333333);
            holder.tv_shut.setText("禁言");
            if(isManager)
                holder.iv_quiet.setVisibility(View.GONE);
        }

        // Marks the row whose user id equals the owner id that GroupInfo holds for this group.
        if(GroupInfo.getInstance().getOwnerID(groupId).equals(id)){
            holder.iv_owner.setVisibility(View.VISIBLE);
        }
        else{
            holder.iv_owner.setVisibility(View.GONE);
        }

        // Final copy so the asynchronous callbacks can restyle this row once the request
        // completes.
        final ViewHolder tempHolder = holder;
        // Replaced on every bind, so a recycled row's button always acts on its current profile.
        holder.tv_shut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile.isQuiet) {
                    ((BaseFragmentActivity)mContext).showWaitDialog("正在解禁");
                    TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, id);
                    // A silence value of 0 lifts the member's mute.
                    param.setSilence(0);
                    TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        // On failure only the dialog is dismissed; the row and isQuiet keep their
                        // previous state.
                        @Override
                        public void onError(int code, String desc) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                        }

                        @Override
                        public void onSuccess() {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            Toast.makeText(mContext, "已解禁", Toast.LENGTH_SHORT).show();
                            tempHolder.tv_shut.setBackgroundResource(R.drawable.bg_btn_round);
                            tempHolder.tv_shut.setTextColor(0xFF333333);
                            tempHolder.tv_shut.setText("禁言");
                            tempHolder.iv_quiet.setVisibility(View.GONE);
                            // Updating the flag after the view makes the next tap send the mute
                            // request instead.
                            profile.isQuiet = false;
                        }
                    });
                }
                else{
                    ((BaseFragmentActivity)mContext).showWaitDialog("正在禁言");
                    TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, id);
                    // The largest int value is passed as the silence duration, so the mute has no
                    // practical end.
                    param.setSilence(Integer.MAX_VALUE);
                    TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                        }

                        @Override
                        public void onSuccess() {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            Toast.makeText(mContext, "已禁言", Toast.LENGTH_SHORT).show();
                            tempHolder.tv_shut.setBackgroundResource(R.drawable.bg_btn_round_red);
                            tempHolder.tv_shut.setTextColor(0xFFe9406b);
                            tempHolder.tv_shut.setText("解禁");
                            tempHolder.iv_quiet.setVisibility(View.VISIBLE);
                            // Flipped only on success, so the next tap sends the unmute request.
                            profile.isQuiet = true;
                        }
                    });
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's own row opens their own detail page without a network
                // request.
                if(id.equals(UserManager.getInstance().getPkid()))
                {
                    Intent intent = new Intent(mContext, MineDetailActivity.class);
                    mContext.startActivity(intent);
                }
                else{
                    ((BaseFragmentActivity)mContext).showWaitDialog("加载中");
                    GetUserDetailPage page = new GetUserDetailPage(new BaseHttpUtils.HttpCallBack<UserDetailData>() {
                        @Override
                        public void onSuccess(UserDetailData data) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                            // 0 好友，1 已锁定，2 其他
                            int type = 2;
                            // Relationship type: isMyFriend "1" gives 0 whatever isLocked is.
                            // Otherwise isLocked "2" gives 1, and anything else stays 2. E.g.
                            // isMyFriend "0" with isLocked "2" gives 1.
                            if (data.isMyFriend.equals("1")) {
                                type = 0;
                            }

                            if (type == 2 && data.isLocked.equals("2")) {
                                type = 1;
                            }

                            // The detail screen receives the member id and the derived type as
                            // extras.
                            Intent intent = new Intent(mContext, UserDetailActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("type", type);
                            mContext.startActivity(intent);
                        }

                        // A failed lookup only dismisses the dialog; no screen is opened.
                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            ((BaseFragmentActivity)mContext).hideWaitDialog();
                        }
                    });
                    // Sends the request with parameters built from the member id; the callback
                    // above handles the result.
                    page.post(page.getParams(id));
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one member row's child views for reuse when the row is recycled.
     */
    private class ViewHolder {
        TextView title,tv_shut;
        ImageView iv_logo,iv_quiet,iv_owner;
    }
}
