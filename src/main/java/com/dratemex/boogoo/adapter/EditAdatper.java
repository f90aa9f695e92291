package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.boogoo.R;

import java.util.ArrayList;

/**
 * The code boxes: one cell per digit of the SMS code, showing the digit typed so far ("" for an
 * empty box). The caller refills the list as the code changes and calls notifyDataSetChanged.
 */
public class EditAdatper extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mData;

    public EditAdatper(Context context, ArrayList<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_edit_code, parent, false);
        }
        TextView tv_code = (TextView) convertView.findViewById(R.id.tv_code);
        tv_code.setText(mData.get(position));
        return convertView;
    }
}
