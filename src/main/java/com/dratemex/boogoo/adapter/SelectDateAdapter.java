/*
 * Shows a list of travel dates and lets the user pick exactly one. A tap stores its position in
 * select and redraws, and getSelect returns that date. Dates matching hidden are laid out but set
 * GONE, and the constructor starts select on the first date they don't hide.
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
import com.dratemex.boogoo.netbean.DateData;

import java.util.ArrayList;

/**
 * Single-choice date list. select starts at the first date shown, so it counts as chosen before
 * any tap; with no date shown it is -1 and nothing is chosen.
 */
public class SelectDateAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DateData> mData;
	/**
	 * Index into mData, not into the visible rows, since hidden rows keep their positions.
	 */
	private int select = -1;

	public SelectDateAdapter(Context context, ArrayList<DateData> data) {
		mContext = context;
		mData = data;
		for (int i = 0; mData != null && select < 0 && i < mData.size(); i++) {
			if (!hidden(mData.get(i))) {
				select = i;
			}
		}
	}

	/** Dates with btnStatus 1, 3 or 4 are not shown. */
	private static boolean hidden(DateData data) {
		return data.btnStatus.equals("3") || data.btnStatus.equals("1") || data.btnStatus.equals("4");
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
					R.layout.item_select_date, null);
			view_holder = new MenuViewHolder();

			view_holder.title = (TextView) convertView
					.findViewById(R.id.tv_title);

			convertView.setTag(view_holder);
		} else {
			view_holder = (MenuViewHolder) convertView.getTag();
		}

		// The background is cleared on unselected rows because a recycled view may still carry the
		// selected drawable.
		if (position == select) {
			view_holder.title.setTextColor(0xFF282828);
			view_holder.title.setBackgroundResource(R.drawable.bg_date_selected);
		} else {
			view_holder.title.setTextColor(0xFFcccccc);
			view_holder.title.setBackground(null);
		}
		DateData data = mData.get(position);
		// Hidden rows are still created and set GONE, so they cannot be tapped and position
		// numbers stay aligned with mData.
		if (hidden(data)) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		// Spaces out the dash, so "A-B" is shown as "A - B"; every dash in the string is replaced.
		view_holder.title.setText(data.travelTime.replace("-", " - "));
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// position is final in the signature so this listener keeps the row's own index.
				select = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class MenuViewHolder {
		TextView title;
	}

	public DateData getSelect() {
		// Returns the tapped date, or the first one shown if none has been tapped.
		return select >= 0 ? mData.get(select) : null;
	}
}
