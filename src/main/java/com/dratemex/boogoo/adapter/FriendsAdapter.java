/*
 * Turns a list of FriendData into rows showing name, gender icon, avatar and a subtitle of age,
 * constellation and job, with the same holder-in-tag recycling as the other adapters here. A join
 * icon appears only for friends with an activity id. Tapping it records an analytics event and
 * opens ActionDetailActivity for that activity.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.FriendData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FriendData> mData;

    public FriendsAdapter(Context context, ArrayList<FriendData> data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Writes the size to the debug log each time the count is asked for.
        Log.d("","yhj:getCount:"+mData.size());
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
            holder = new MenuViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.iv_join_action = convertView.findViewById(R.id.iv_join_action);
            holder.iv_sex = convertView.findViewById(R.id.iv_sex);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        FriendData data = mData.get(position);

        holder.tv_name.setText(data.nickName);
        CommUtils.setSex(data.gender, holder.iv_sex);
        CommUtils.setImage(data.headPortrait, holder.iv_logo);
        // TextUtils.isEmpty treats null and an empty string alike, so both hide the icon; the else
        // branch is needed because a recycled row may still show it from an earlier friend.
        if (TextUtils.isEmpty(data.activityPkid)){
            holder.iv_join_action.setVisibility(View.GONE);
        }else{
            holder.iv_join_action.setVisibility(View.VISIBLE);
        }
        // StringToDate and getConstellation both read the raw birthday string; the three parts are
        // joined with single spaces, and a null job shows as the text null.
        holder.tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(data.birthday)) + " " + CommUtils.getConstellation(data.birthday)+" " + data.job);
        // A new listener replaces the old one on each bind, so a recycled row opens the activity
        // of the friend it now shows; the id is read from the list at click time, not when the row
        // was bound.
        holder.iv_join_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCountManager.onEvent(mContext, "activity_enter_icon");
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                intent.putExtra("id", mData.get(position).activityPkid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class MenuViewHolder {
        private TextView tv_name, tv_subTitle;
        private ImageView iv_logo, iv_join_action, iv_sex;
    }
}
