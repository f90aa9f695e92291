/*
 * Pages through a list of ImgData. getItem builds a new BizPhotoWallFragment for each position and
 * gives it that position's ImgData under the "data" argument. getItemPosition always answers
 * POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every page from the current list.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dratemex.boogoo.netbean.ImgData;

import java.util.ArrayList;

/**
 * 商家用图片墙
 */
public class BizPhotoWallAdapter extends FragmentStatePagerAdapter {

	private ArrayList<ImgData> mData;

	public BizPhotoWallAdapter(FragmentManager pFm,
			ArrayList<ImgData> pImagePath) {
		super(pFm);
		// Keeps the caller's list object itself, so later changes the caller makes show after
		// notifyDataSetChanged.
		this.mData = pImagePath;
	}

	@Override
	public BizPhotoWallFragment getItem(int pPosition) {
		BizPhotoWallFragment _Fragment = new BizPhotoWallFragment();
		Bundle _Bundle = new Bundle();
		_Bundle.putSerializable("data", mData.get(pPosition));
		_Fragment.setArguments(_Bundle);
		return _Fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
