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
 * Avatars of an activity's participants on the detail page. Tapping one tells the listener, which
 * shows the full participants page.
 */
public class ActionPersonAdapter extends BaseAdapter {

	public interface OnImageClickListener {
		void onClick();
	}

	private Context mContext;
	private OnImageClickListener mListener;
	private ArrayList<ActionJoins> mData = new ArrayList<ActionJoins>();

	public ActionPersonAdapter(Context context, OnImageClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * A null list empties the grid.
	 */
	public void setImgs(ArrayList<ActionJoins> data) {
		mData = data == null ? new ArrayList<ActionJoins>() : data;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_join_person, null);
		}
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		CommUtils.setImage(mData.get(position).headPortrait, iv_head);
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
