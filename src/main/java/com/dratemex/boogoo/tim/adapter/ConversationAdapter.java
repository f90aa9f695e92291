/*
 * Renders each Conversation as a list row. Three reserved identifiers get a fixed title and
 * bundled icon; any other row shows the conversation's own name and avatar. Every row also shows
 * the last message summary and time, a group marker, a mute icon and an unread badge. New rows are
 * inflated from the constructor's layout and cache their child views in a ViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. That layout must contain all eight ids looked up
 * in getView.
 */
package com.dratemex.boogoo.tim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.tim.model.Conversation;
import com.dratemex.boogoo.tim.utils.TimeUtil;
import com.dratemex.boogoo.utils.CommUtils;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

/**
 * 会话列表的数据适配器
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {
    /**
     * Row layout inflated for each new row.
     */
    private int resourceId;
    /**
     * Overwritten at the start of every getView call, so together with viewHolder it only refers
     * to the row currently being bound.
     */
    private View view;
    private ViewHolder viewHolder;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder that was attached by setTag when it was first
        // inflated in the branch below.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // New row: find the child views once and attach the holder, so later reuse of this
            // view takes the branch above.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            viewHolder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            viewHolder.tv_subTitle = (TextView) view.findViewById(R.id.tv_subTitle);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.tv_red = (TextView) view.findViewById(R.id.tv_red);
            viewHolder.iv_quiet = (ImageView)view.findViewById(R.id.iv_quiet);
            view.setTag(viewHolder);
        }
        Conversation data = getItem(position);

        // Each reserved identifier maps to its own fixed title and drawable. Any other identifier
        // falls through to the conversation's name and an avatar loaded by CommUtils.
        if(data.getIdentify().equals("like")){
            viewHolder.tv_name.setText("好感通知");
            viewHolder.iv_logo.setImageResource(R.drawable.notice_like);
        }
        else if(data.getIdentify().equals("notice")){
            viewHolder.tv_name.setText("活动通知");
            viewHolder.iv_logo.setImageResource(R.drawable.notice_action);
        }else if(data.getIdentify().equals("system")){
            viewHolder.tv_name.setText("系统通知");
            viewHolder.iv_logo.setImageResource(R.drawable.notice_system);
        }
        else{
            viewHolder.tv_name.setText(data.getName());
            CommUtils.setImage( data.getAvatar(),viewHolder.iv_logo);
        }

        viewHolder.tv_subTitle.setText(data.getLastMessageSummary());
        viewHolder.tv_time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));
        // The cover overlay is shown only for group conversations and hidden for all others,
        // because a recycled row may still show it.
        if (data.type== TIMConversationType.Group){
            viewHolder.iv_cover.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_cover.setVisibility(View.GONE);
        }
        if(data.isNotNotify()){
            viewHolder.iv_quiet.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.iv_quiet.setVisibility(View.GONE);
        }

        // Zero or a negative count hides the count (INVISIBLE keeps its space) and the red dot. A
        // positive count is capped for display, e.g. 150 shows "99+" and 99 shows "99".
        long unRead = data.getUnreadNum();
        if (unRead <= 0) {
            viewHolder.tv_count.setVisibility(View.INVISIBLE);
            viewHolder.tv_red.setVisibility(View.GONE);
        } else {
            viewHolder.tv_count.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unRead);
            if (unRead > 99) {
                unReadStr = "99+";
            }
            viewHolder.tv_count.setText(unReadStr);
            // For a muted conversation the number is replaced by a plain red dot, so a muted row
            // signals unread messages without showing a count.
            if (data.isNotNotify())
            {
                viewHolder.tv_count.setVisibility(View.GONE);
                viewHolder.tv_red.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_red.setVisibility(View.GONE);
            }

        }

        return view;
    }

    /**
     * Caches one row's child views so that binding a recycled row needs no findViewById calls.
     */
    public class ViewHolder {
        public TextView tv_name;
        public ImageView iv_logo;
        public ImageView iv_cover;
        public TextView tv_subTitle;
        public TextView tv_time;
        public TextView tv_count;
        public TextView tv_red;
        public ImageView iv_quiet;
    }
}
