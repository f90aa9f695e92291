/*
 * Shows the user's tickets with checkboxes and lets them tick several, up to a cap. Ticks are kept
 * as row positions in select, and each tap adds or removes one and redraws. getAllMoney and
 * getAllID read the ticked rows in list order, not tap order, and getAllSelect hands back the list
 * itself.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.TicketData;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class SelectTicketAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TicketData> mData;
	/**
	 * Overwritten by the constructor's number; with 0 no ticket can be ticked.
	 */
	private int Max = Integer.MAX_VALUE;
	/**
	 * When states is given it is used as is, so ticks made here also change the caller's list.
	 */
	private ArrayList<Integer> select = new ArrayList<Integer>();

	public SelectTicketAdapter(Context context, ArrayList<TicketData> data,
			ArrayList<Integer> states, int number) {
		mContext = context;
		mData = data;
		Max = number;
		if (states != null)
			select = states;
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
		MenuViewHolder view_holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_ticket, null);
			view_holder = new MenuViewHolder();

			view_holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			view_holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			view_holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			view_holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);


			convertView.setTag(view_holder);
		} else {
			view_holder = (MenuViewHolder) convertView.getTag();
		}

		TicketData data = mData.get(position);
		if (select.contains(new Integer(position)))
			view_holder.iv_check.setImageResource(R.drawable.box_checked);
		else
			view_holder.iv_check.setImageResource(R.drawable.box_uncheck);
		// The cast drops the fraction for display only: an amount of 12.9 shows as 12, while
		// getAllMoney still adds 12.9.
		view_holder.tv_money.setText("￥"
				+ (int) CommUtils.floatObject(data.amount));
		view_holder.tv_time.setText("有效期至：" + data.expireTime);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (select.contains(new Integer(position))) {
					// Boxing to Integer picks remove(Object), which drops the value; remove(int)
					// would delete by index instead.
					select.remove(new Integer(position));
					notifyDataSetChanged();
				} else {
					// At the cap, a tap on an unticked row only shows a toast with the cap.
					if (select.size() < Max) {
						select.add(new Integer(position));
						notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, "本场活动最多可用" + Max + "张优惠券",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return convertView;
	}

	private class MenuViewHolder {
		LinearLayout layout;
		ImageView iv_check;
		TextView tv_money;
		TextView tv_time;
	}

	public float getAllMoney() {
		float all = 0;
		for (int i = 0; i < mData.size(); i++) {
			if (select.contains(i)) {
				all = all + CommUtils.floatObject(mData.get(i).amount);
			}
		}
		return all;
	}

	public String getAllID() {
		String all = "";
		for (int i = 0; i < mData.size(); i++) {
			if (select.contains(i)) {
				// Every id is followed by a comma, so ticks on ids a and b give "a,b," and no
				// ticks give an empty string.
				all = all + mData.get(i).pkid + ",";
			}
		}
		return all;
	}

	public ArrayList<Integer> getAllSelect() {
		return select;
	}
}
