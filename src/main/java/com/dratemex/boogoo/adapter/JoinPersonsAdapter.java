/*
 * Backs a grid of avatars. setImgs replaces the list, getCount and getView read it, and each cell
 * loads the participant's headPortrait into iv_head through CommUtils.setImage. The list is never
 * null, so an adapter that was never filled, or was cleared, shows no cells.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.netbean.ActionJoins;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

/**
 * The participants page of the activity detail: one avatar per participant of the chosen date.
 */
public class JoinPersonsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ActionJoins> mData = new ArrayList<ActionJoins>();

	public JoinPersonsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null list empties the grid; the caller calls notifyDataSetChanged.
	 */
	public void setImgs(ArrayList<ActionJoins> data) {
		// The given list is kept, not copied, so the caller's later edits show after the next
		// notifyDataSetChanged.
		mData = data == null ? new ArrayList<ActionJoins>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ActionJoins at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout_ attributes of item_join_person are not
			// applied against the grid.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_join_person, null);
		}
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		CommUtils.setImage(mData.get(position).headPortrait, iv_head);
		return convertView;
	}
}
