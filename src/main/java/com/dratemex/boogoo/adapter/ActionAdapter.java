/*
 * Binds a list of ActionData entries to rows of the item_action layout for a ListView or similar
 * AdapterView. Each row shows an image, title, description, location, join count and a formatted
 * amount, plus two flag icons. Tapping a row logs the "activity_enter_list" event and opens
 * ActionDetailActivity with the entry's pkid as the "id" extra. The adapter keeps the caller's
 * list by reference, so a change to that list shows only after notifyDataSetChanged.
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
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.ActionData;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class ActionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The same list object the caller passed in. getCount and getView both read it directly.
     */
    private ArrayList<ActionData> mData;

    public ActionAdapter(Context context, ArrayList<ActionData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the ActionData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        // A recycled row already carries its holder as its tag, so the findViewById lookups run
        // only once for each inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_action, null);
            holder = new MenuViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_local = (TextView) convertView.findViewById(R.id.tv_local);
            holder.tv_json_num = (TextView) convertView.findViewById(R.id.tv_json_num);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
            holder.iv_rec = (ImageView) convertView.findViewById(R.id.iv_rec);
            holder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subTitle);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture it. Each bind replaces the
        // listener, so a recycled row always opens its current entry.
        final ActionData data = mData.get(position);
        CommUtils.setImage(data.img, holder.iv_logo);
        holder.tv_title.setText(data.title);
        holder.tv_subTitle.setText(data.desc);
        holder.tv_local.setText(data.activityLoc);
        holder.tv_json_num.setText(data.onceJoinCon);
        // The amount is formatted by CommUtils.fomatMoney and shown after a fixed one-character
        // prefix.
        holder.tv_price.setText("\uffe5" + CommUtils.fomatMoney(data.amount));
        // Only the exact string "1" shows the icon. The visibility is set in both branches because
        // a recycled row may still show the icon from its previous entry.
        if (data.isHot.equals("1")) {
            holder.iv_hot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hot.setVisibility(View.GONE);
        }
        if (data.isRecommend.equals("1")) {
            holder.iv_rec.setVisibility(View.VISIBLE);
        } else {
            holder.iv_rec.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventCountManager.onEvent(mContext, "activity_enter_list");
                Intent intent = new Intent(mContext, ActionDetailActivity.class);
                intent.putExtra("id", data.pkid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class MenuViewHolder {
        public TextView tv_title;
        public TextView tv_price;
        public TextView tv_local;
        public TextView tv_json_num;
        public ImageView iv_logo;
        public TextView tv_subTitle;
        public ImageView iv_hot;
        public ImageView iv_rec;
    }

}
