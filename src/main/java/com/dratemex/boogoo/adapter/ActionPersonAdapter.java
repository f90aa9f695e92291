package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dratemex.boogoo.netbean.ActionJoins;

import java.util.ArrayList;

/**
 * Avatars of an activity's participants on the detail page: JoinPersonsAdapter's avatars, each of
 * which tells the listener when tapped, which shows the full participants page.
 */
public class ActionPersonAdapter extends JoinPersonsAdapter {

	public interface OnImageClickListener {
		void onClick();
	}

	private OnImageClickListener mListener;

	public ActionPersonAdapter(Context context, OnImageClickListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * A null list empties the grid.
	 */
	@Override
	public void setImgs(ArrayList<ActionJoins> data) {
		super.setImgs(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick();
				}
			}
		});
		return convertView;
	}
}
