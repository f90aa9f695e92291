/*
 * Adapts a list of strings to rows whose tv_title shows one string each. The public constructor
 * uses item_menu_list. The protected one lets a subclass pass another row layout, which must also
 * contain a TextView with the id tv_title.
 */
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
 * Rows of the bottom menu of PopupWindowUtils, one label each.
 */
public class MenuListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mData;
    /**
     * Final, so every row of one adapter uses the same layout and a recycled convertView always
     * fits the row it is reused for.
     */
    private final int layout;

    public MenuListAdapter(Context context, ArrayList<String> data) {
        this(context, data, R.layout.item_menu_list);
    }

    protected MenuListAdapter(Context context, ArrayList<String> data, int layout) {
        mContext = context;
        mData = data;
        this.layout = layout;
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
            // Inflated against the parent but not attached, so the root size attributes of the
            // layout apply; the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(mData.get(position));
        return convertView;
    }
}
