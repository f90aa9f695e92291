/*
 * Backs the share grid with five fixed cells, each a title and an icon resource, built once in the
 * constructor; getView binds a cell from mData by its position.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;

import java.util.ArrayList;

/**
 * The cells of the share grid, in the order SharePop.share(position) acts on: WeChat, Moments,
 * friends, copy link, collect.
 */
public class ShareAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShareData> mData = new ArrayList<ShareData>();

	public ShareAdapter(Context context) {
		mContext = context;
		// Reordering or inserting entries here shifts which action each cell triggers.
		mData.add(new ShareData("微信", R.drawable.share_weixin));
		mData.add(new ShareData("朋友圈", R.drawable.share_timeline));
		mData.add(new ShareData("分享给好友", R.drawable.share_friend));
		mData.add(new ShareData("复制链接", R.drawable.share_copy));
		mData.add(new ShareData("收藏活动", R.drawable.share_collect));
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the list never changes after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when no recycled view is passed in; icon and title are set
			// on every call, so a reused cell shows its new entry.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, null);
		}
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		iv_icon.setImageResource(mData.get(position).res);
		tv_title.setText(mData.get(position).title);
		return convertView;
	}
}
