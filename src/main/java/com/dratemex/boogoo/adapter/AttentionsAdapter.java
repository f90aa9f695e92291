/*
 * Binds LockData users to item_friend rows. Each row shows the nickname, a gender icon, the
 * avatar, and a subtitle built from the birthday and job. A join icon appears only when the user
 * has an associated activityPkid. Tapping that icon logs "activity_enter_icon" and opens that
 * activity's detail. The row itself gets no click handler here.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.LockData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class AttentionsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so the caller must call notifyDataSetChanged after changing the list.
     */
    private ArrayList<LockData> mData;

    public AttentionsAdapter(Context context, ArrayList<LockData> data) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
            holder = new MenuViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_join_action = (ImageView) convertView.findViewById(R.id.iv_join_action);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subTitle);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        LockData item = mData.get(position);
        holder.tv_name.setText(item.nickName);
        CommUtils.setSex(item.gender, holder.iv_sex);
        CommUtils.setImage(item.headPortrait, holder.iv_logo);
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the icon is
        // hidden. Visibility is set in both branches so that a recycled row does not keep the
        // previous user's icon.
        if (TextUtils.isEmpty(item.activityPkid)) {
            holder.iv_join_action.setVisibility(View.GONE);
        } else {
            holder.iv_join_action.setVisibility(View.VISIBLE);
        }
        // Joins three parts with single spaces: the age from CommUtils.getAge on the parsed
        // birthday, the constellation from the raw birthday string, and the job. For example, with
        // age "25", constellation "X" and job "Y" the subtitle reads "25 X Y".
        holder.tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(item.birthday)) + " "
            + CommUtils.getConstellation(item.birthday) + " " + item.job);

        holder.iv_join_action.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventCountManager.onEvent(mContext, "activity_enter_icon");
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                // Looks up activityPkid by position when the icon is tapped, not when the row is
                // bound.
                intent.putExtra("id", mData.get(position).activityPkid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class MenuViewHolder {
        public ImageView iv_logo;
        public ImageView iv_join_action;
        public TextView tv_name;
        public ImageView iv_sex;
        public TextView tv_subTitle;
    }
}
