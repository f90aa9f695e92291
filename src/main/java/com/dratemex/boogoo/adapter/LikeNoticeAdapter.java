/*
 * Lists like notices, each with the sender's avatar, an unread heart, the notice text and a time
 * label. Whether the time label shows depends on the row above: it appears on the first row and on
 * any row more than ten minutes after its predecessor, so notices close together share one label.
 * Tapping the avatar opens UserDetailActivity for the sender with a type extra of 2.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.LikeNoticeData;
import com.dratemex.boogoo.tim.utils.TimeUtil;
import com.dratemex.boogoo.ui.UserDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class LikeNoticeAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<LikeNoticeData> mData;

    public LikeNoticeAdapter(Context context, ArrayList<LikeNoticeData> data){
        mContext = context;
        mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_like_notice, null);
            holder = new MenuViewHolder();
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.iv_heart = convertView.findViewById(R.id.iv_heart);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        final LikeNoticeData data = mData.get(position);

        CommUtils.setImage(data.headPortrait, holder.iv_logo);
        // isRead must not be null, since equals is called on it; only the exact string "0" shows
        // the heart, and any other value hides it.
        if (data.isRead.equals("0")){
            holder.iv_heart.setVisibility(View.VISIBLE);
        }else{
            holder.iv_heart.setVisibility(View.GONE);
        }

        // The first row has no row above to compare with, so its time label is always visible.
        if (position==0){
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(TimeUtil.getChatTimeStr(CommUtils.LongObject(data.sendTimeLine)));
        }else {
            LikeNoticeData lastData = mData.get(position-1);
            long msgTime = CommUtils.LongObject(data.sendTimeLine);
            long lastTime = CommUtils.LongObject(lastData.sendTimeLine);
            // Gap is in milliseconds against a limit of 10*60*1000 = 600000: with the row above at
            // 1000000 and this one at 1700000, the gap of 700000 shows the label, while 1500000
            // gives 500000 and hides it. A negative gap, where this row is older than the one
            // above, also hides it.
            long gap = msgTime - lastTime;
            if (gap>10*60*1000){
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(TimeUtil.getChatTimeStr(CommUtils.LongObject(data.sendTimeLine)));
            }else{
                holder.tv_time.setVisibility(View.GONE);
            }
        }
        holder.tv_subTitle.setText(data.content);
        holder.tv_time.setText(data.timeLine);

        // The listener captures this bind's data object, so the profile opened is the sender shown
        // in the row at that time, even after recycling.
        holder.iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                intent.putExtra("id", data.userPkid);
                intent.putExtra("type", 2);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class MenuViewHolder {
        private TextView tv_subTitle, tv_time;
        private ImageView iv_logo, iv_heart;
    }
}
