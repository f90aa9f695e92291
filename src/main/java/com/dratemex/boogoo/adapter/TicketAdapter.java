/*
 * Binds each TicketData to a row of item_ticket. The two text views are held in a MenuViewHolder
 * on the row's tag, so a recycled row skips findViewById. No click listener is set here.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.TicketData;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

/**
 * My coupons: amount and expiry, nothing to choose.
 */
public class TicketAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TicketData> mData;

	public TicketAdapter(Context context, ArrayList<TicketData> data) {
		mContext = context;
		mData = data;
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
		MenuViewHolder view_holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ticket, null);
			view_holder = new MenuViewHolder();
			view_holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			view_holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(view_holder);
		} else {
			view_holder = (MenuViewHolder) convertView.getTag();
		}

		TicketData data = mData.get(position);
		// The amount goes through CommUtils.floatObject and is then cast to int, which truncates:
		// an amount of 12.9 shows as ￥12.
		view_holder.tv_money.setText("￥"
				+ (int) CommUtils.floatObject(data.amount));
		// expireTime is shown as received, after the fixed prefix.
		view_holder.tv_time.setText("有效期至：" + data.expireTime);
		return convertView;
	}

	/**
	 * Holds the two views, looked up once for each inflated row.
	 */
	private class MenuViewHolder {
		TextView tv_money;
		TextView tv_time;
	}
}
