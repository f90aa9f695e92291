/*
 * Shows one photo-wall image: once the activity exists, the fragment inflates its layout and loads
 * the URL from its argument into a single ImageView.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.netbean.ImgData;
import com.dratemex.boogoo.utils.CommUtils;

/**
 * One photo of the photo wall: the ImgData in the argument "data", shown whole.
 */
public class BizPhotoWallFragment extends BaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_photo_wall);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// Precondition: the arguments must hold an ImgData under "data", because the next line
		// reads its url directly.
		ImgData data = (ImgData) getArguments().getSerializable("data");
		CommUtils.setImage(data.url, iv_photo, App.getHttpEmptyOption());
	}
}
