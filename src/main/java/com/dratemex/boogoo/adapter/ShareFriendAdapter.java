/*
 * Shows friends with avatar, gender icon and a subtitle, and lets the user tick any number of
 * them. Ticks are row positions in the public select list, which callers read directly. A tap
 * toggles the row's position and redraws.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.FriendData;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class ShareFriendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FriendData> mData;

	/**
	 * Positions in mData, unbounded and kept in tap order; public so callers read the ticks
	 * directly.
	 */
	public ArrayList<Integer> select = new ArrayList<Integer>();

	public ShareFriendAdapter(Context context, ArrayList<FriendData> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuViewHolder view_holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_share_friend, null);
			view_holder = new MenuViewHolder();

			view_holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			view_holder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			view_holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			view_holder.iv_join_action = (ImageView) convertView
					.findViewById(R.id.iv_join_action);
			view_holder.iv_sex = (ImageView) convertView
					.findViewById(R.id.iv_sex);
			view_holder.tv_subTitle = (TextView) convertView
					.findViewById(R.id.tv_subTitle);

			convertView.setTag(view_holder);
		} else {
			view_holder = (MenuViewHolder) convertView.getTag();
		}

		FriendData data = mData.get(position);
		// The check image is set in both branches so a recycled row doesn't keep another friend's
		// tick.
		if (select.contains(new Integer(position)))
			view_holder.iv_check.setImageResource(R.drawable.box_checked);
		else
			view_holder.iv_check.setImageResource(R.drawable.box_uncheck);

		view_holder.tv_name.setText(data.nickName);
		CommUtils.setSex(data.gender, view_holder.iv_sex);
		CommUtils.setImage(data.headPortrait, view_holder.iv_logo);
		// The join icon is always hidden in this list.
		view_holder.iv_join_action.setVisibility(View.GONE);
		// The subtitle joins three parts with spaces: the age CommUtils.getAge computes from the
		// parsed birthday, the constellation from the same birthday, and job.
		view_holder.tv_subTitle.setText(CommUtils.getAge(CommUtils
				.StringToDate(data.birthday))
				+ " "
				+ CommUtils.getConstellation(data.birthday)
				+ " "
				+ data.job);

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (select.contains(new Integer(position))) {
					// new Integer selects remove(Object), removing the value; a plain int would be
					// taken as an index.
					select.remove(new Integer(position));
					notifyDataSetChanged();
				} else {
					select.add(new Integer(position));
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class MenuViewHolder {
		TextView tv_name;
		TextView tv_subTitle;
		ImageView iv_logo;
		ImageView iv_join_action;
		ImageView iv_check;
		ImageView iv_sex;
	}
}
