/*
 * Binds ActionNoticeData entries to item_action_notice rows. Each row says who signed up for which
 * activity. It shows the user's avatar and the activity image, and it shows a time header only
 * where a new time group starts. A row reads the entry before it to decide on its header, so the
 * rows depend on the list order. Tapping the avatar opens the current user's own profile or
 * another user's profile, and tapping the row opens the activity's detail.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.ActionNoticeData;
import com.dratemex.boogoo.tim.utils.TimeUtil;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.MineDetailActivity;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class ActionNoticeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. getView reads neighbouring entries from it and so depends on its order.
     */
    private ArrayList<ActionNoticeData> mData;

    public ActionNoticeAdapter(Context context, ArrayList<ActionNoticeData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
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
        MenuViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_action_notice, null);
            holder = new MenuViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_action = (ImageView) convertView.findViewById(R.id.iv_action);
            holder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subTitle);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_local = (TextView) convertView.findViewById(R.id.tv_local);
            holder.tv_joins = (TextView) convertView.findViewById(R.id.tv_joins);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        final ActionNoticeData data = mData.get(position);
        CommUtils.setImage(data.headPortrait, holder.iv_logo);
        CommUtils.setImage(data.imageUrl, holder.iv_action);
        // Compares the logged-in user's pkid with the entry's userPkid. A match shows the fixed
        // first-person title, and any other user gets their nickname in front of the same phrase.
        if (UserManager.getInstance().getPkid().equals(data.userPkid)) {
            holder.tv_title.setText("你刚刚报名参加了");
        } else {
            holder.tv_title.setText(data.nickName + "刚刚报名参加了");
        }
        holder.tv_subTitle.setText(data.title);
        holder.tv_local.setText(data.activityLoc);
        holder.tv_joins.setText(data.onceJoinCon);
        // The first row always shows its time, because there is no earlier row to compare it with.
        if (position == 0) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(TimeUtil.getChatTimeStr2(CommUtils.LongObject(data.sendTimeLine)));
        } else {
            ActionNoticeData lastData = mData.get(position - 1);
            Log.d("", "qrs:time1:" + data.sendTimeLine);
            Log.d("", "qrs:time2:" + lastData.sendTimeLine);
            Log.d("",
                    "qrs:time3:" + (CommUtils.LongObject(data.sendTimeLine) - CommUtils.LongObject(lastData.sendTimeLine)));
            // 10 * 60 * 1000 = 600000, which is ten minutes when the timestamps are in
            // milliseconds. The difference is signed and is taken as current minus previous. For
            // example, previous 1,000,000 and current 1,700,000 give 700,000, which is over
            // 600,000, so the header shows. A current of 1,500,000 gives 500,000, so the header is
            // hidden. A current earlier than the previous gives a negative value and also hides
            // the header.
            if (CommUtils.LongObject(data.sendTimeLine) - CommUtils.LongObject(lastData.sendTimeLine) > 10 * 60 * 1000) {
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(TimeUtil.getChatTimeStr2(CommUtils.LongObject(data.sendTimeLine)));
            } else {
                holder.tv_time.setVisibility(View.GONE);
            }
        }

        // Uses the same pkid comparison as the title. The user's own avatar opens
        // MineDetailActivity with no extras, and any other avatar opens UserDetailActivity with
        // the user's id and a type of 0.
        holder.iv_logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (UserManager.getInstance().getPkid().equals(data.userPkid)) {
                    Intent intent = new Intent(mContext, MineDetailActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    intent.putExtra("id", data.userPkid);
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventCountManager.onEvent(mContext, "activity_enter_notice");
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                // Reads the entry from the list by position when the row is tapped, not from the
                // data captured when the row was bound.
                intent.putExtra("id", mData.get(position).activityPkid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views and is stored as the row's tag so that recycled rows can reuse them.
     */
    private class MenuViewHolder {
        public TextView tv_title;
        public TextView tv_local;
        public TextView tv_joins;
        public ImageView iv_logo;
        public ImageView iv_action;
        public TextView tv_subTitle;
        public TextView tv_time;
    }

}
