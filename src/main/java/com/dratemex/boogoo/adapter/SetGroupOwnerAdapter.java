/*
 * Shows each member's name, avatar and a check box, which is checked only on the row whose
 * position equals select. A tap on a row stores that row's position in select and redraws the
 * list, so the earlier check clears and the new one shows. Callers read select directly to find
 * the choice.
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
import com.dratemex.boogoo.tim.model.GroupMemberProfile;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

/**
 * Single-choice list of group members for a new owner. select is the chosen position, -1 none.
 */
public class SetGroupOwnerAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroupMemberProfile> mData;

	/**
	 * An index into mData, not a member id, and nothing here resets it when the list changes.
	 */
	public int select = -1;

	public SetGroupOwnerAdapter(Context context, ArrayList<GroupMemberProfile> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_group_owner, null);
		}
		GroupMemberProfile profile = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(profile.getName());
		CommUtils.setImage(profile.getAvatarUrl(), (ImageView) convertView.findViewById(R.id.iv_logo));
		((ImageView) convertView.findViewById(R.id.iv_check))
				.setImageResource(select == position ? R.drawable.box_checked : R.drawable.box_uncheck);
		// Set on every bind because the view may be recycled from another row; the new listener
		// captures this row's final position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
