/*
 * Binds a list of Person entries into the friend row layout, reusing cached child views through a
 * holder stored as each row's tag. Only the name comes from the list; the avatar and subtitle are
 * set to the same fixed values on every row.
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
import com.dratemex.boogoo.netbean.Person;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class MineAttentionAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Person> mData;

    public MineAttentionAdapter(Context context, ArrayList<Person> data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Person at that position.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
            holder = new MenuViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_logo = convertView.findViewById(R.id.iv_logo);
            holder.iv_sex = convertView.findViewById(R.id.iv_sex);
            holder.tv_subTitle = convertView.findViewById(R.id.tv_subTitle);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // The name is read from the list on every bind, so a recycled row always shows the person
        // now at its position.
        holder.tv_name.setText(mData.get(position).name);
        CommUtils.setImage("https://img6.bdstatic.com/img/image/smallpic/m3.jpg", holder.iv_logo);
        holder.tv_subTitle.setText("27, 双子座 设计师");
        return convertView;
    }



    private class MenuViewHolder {
        private TextView tv_name, tv_subTitle;
        private ImageView iv_logo, iv_sex;
    }
}
