/*
 * Shows the service options with their prices and lets the user pick at most one. A tap records
 * the row's position in select and redraws, which darkens that row's label and price and greys the
 * rest. getSelect returns the chosen ServiceData, or null before any tap.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class SelectServiceAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ServiceData> mData;
	/**
	 * Starts at -1, so no row is chosen until the first tap; once set it is a position in mData.
	 */
	private int select = -1;

	public SelectServiceAdapter(Context context, ArrayList<ServiceData> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuViewHolder view_holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_service, null);
			view_holder = new MenuViewHolder();

			view_holder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			view_holder.tv_right = (TextView) convertView
					.findViewById(R.id.tv_right);
			convertView.setTag(view_holder);
		} else {
			view_holder = (MenuViewHolder) convertView.getTag();
		}

		// Both colors are set in each branch because rows are recycled and would otherwise keep
		// the previous row's highlight.
		if (position == select) {
			view_holder.title.setTextColor(0xFF282828);
			view_holder.tv_right.setTextColor(0xFF282828);
		} else {
			view_holder.title.setTextColor(0xFFcccccc);
			view_holder.tv_right.setTextColor(0xFFcccccc);
		}
		view_holder.title.setText(mData.get(position).label);
		// The price goes through CommUtils.fomatMoney and is wrapped in the currency sign and
		// unit.
		view_holder.tv_right.setText("￥" + CommUtils.fomatMoney(mData.get(position).price) + "元");
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				select = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class MenuViewHolder {
		TextView title;
		TextView tv_right;
	}

	public ServiceData getSelect() {
		return select >= 0 ? mData.get(select) : null;
	}
}
