package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.DateData;

import java.util.ArrayList;

/**
 * The dates of an activity in the detail page's date dialog, one row each, all of them shown. The
 * row takes no click itself, so the dialog's list gets the item click.
 */
public class SelectTimeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DateData> mData;

	public SelectTimeAdapter(Context context, ArrayList<DateData> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_time, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(mData.get(position).startTimeStr);
		return convertView;
	}
}
