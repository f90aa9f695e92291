/*
 * Binds BlackData users to item_black rows. Each row shows the nickname, avatar, gender icon, and
 * a subtitle of age and constellation. It shows data only and attaches no click handlers. Its
 * getItem and getItemId both return the position.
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
import com.dratemex.boogoo.netbean.BlackData;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class BlackAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference. getCount and getView read it directly.
     */
    private ArrayList<BlackData> mData;

    public BlackAdapter(Context context, ArrayList<BlackData> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        // Inflates a new row only when none is offered for reuse. Otherwise it takes the cached
        // holder from the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black, null);
            holder = new MenuViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subTitle);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        BlackData item = mData.get(position);
        holder.tv_name.setText(item.nickName);
        CommUtils.setImage(item.headPortrait, holder.iv_logo);
        CommUtils.setSex(item.gender, holder.iv_sex);
        // Has the same age-and-constellation format as the friend rows but leaves out the job, so
        // the text ends with a trailing space.
        holder.tv_subTitle.setText(CommUtils.getAge(CommUtils.StringToDate(item.birthday)) + " "
            + CommUtils.getConstellation(item.birthday) + " ");
        return convertView;
    }

    private class MenuViewHolder {
        public ImageView iv_logo;
        public TextView tv_name;
        public ImageView iv_sex;
        public TextView tv_subTitle;
    }
}
