/*
 * Feeds a list view with one row per CollectionData in the list given to the constructor, kept by
 * reference rather than copied. Each row is inflated once, its child views are looked up and
 * cached in a holder stored as the view's tag, and the holder is refilled on every bind so a
 * recycled row never keeps an earlier item's values.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.CollectionData;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CollectionData> mData;

    public CollectionAdapter(Context context, ArrayList<CollectionData> data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the CollectionData at that position;
        // callers wanting the item must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its views found once; otherwise the holder saved in the tag is reused and no lookup
        // is repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_action, null);
            holder = new MenuViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_local = convertView.findViewById(R.id.tv_local);
            holder.tv_json_num = convertView.findViewById(R.id.tv_json_num);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            holder.iv_hot = convertView.findViewById(R.id.iv_hot);
            holder.iv_rec = convertView.findViewById(R.id.iv_rec);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        CollectionData data = mData.get(position);
        CommUtils.setImage(data.img, holder.iv_logo);
        holder.tv_title.setText(data.title);
        holder.tv_subTitle.setText(data.description);
        holder.tv_local.setText(data.activityLoc);
        holder.tv_json_num.setText(data.onceJoinCon);
        // Both badges are hidden on every bind, whatever the item holds, so recycled rows never
        // show them.
        holder.iv_hot.setVisibility(View.GONE);
        holder.iv_rec.setVisibility(View.GONE);
        holder.tv_price.setText("￥"+ CommUtils.fomatMoney(data.amount));
        return convertView;
    }

    /**
     * Caches the row's child views so each bind skips findViewById.
     */
    private class MenuViewHolder {
        private TextView tv_title, tv_price, tv_local, tv_json_num, tv_subTitle;
        private ImageView iv_logo, iv_rec, iv_hot;
    }
}
