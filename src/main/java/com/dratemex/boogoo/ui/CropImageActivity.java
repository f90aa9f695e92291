/*
 * Crops an image, given as the intent's data URI, at a fixed aspect ratio and returns the saved
 * crop to the caller. The caller may pass "width" and "height" ints as that ratio, which is 1:1 by
 * default. The image is loaded through CommUtils.initImage. Tapping the right title button saves
 * the crop as a JPEG under FileUtils.TEMP, named by the current time in milliseconds. The screen
 * then finishes with RESULT_OK and the file's path in the "path" extra.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.FileUtils;
import com.edmodo.cropper.CropImageView;

/**
 * 图片裁剪
 */
public class CropImageActivity extends BaseFragmentActivity {
	private final String photoPath = FileUtils.TEMP;
	private CropImageView cropImageView;
	private Bitmap bitmap;
	private int width = 1, height = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		// Makes sure the temp folder exists before any crop is saved into it.
		FileUtils.makesureFileExist(photoPath);
		// The order matters. getData sets the ratio before initView applies it, and initView finds
		// cropImageView before initImage puts the bitmap into it.
		getData();
		initTitle();
		initView();
		initImage();
		initListenser();
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If there are extras but a key is missing, getInt returns 0, which replaces the 1:1
			// default for that side.
			width = bundle.getInt("width");
			height = bundle.getInt("height");
		}
	}

	private void initImage() {
		Uri uri = getIntent().getData();
		bitmap = CommUtils.initImage(this, uri, CommUtils.getImageWidth(this) / 2);
		cropImageView.setImageBitmap(bitmap);
	}

	private void initTitle() {
		initTitleBar();
		setTitle("图片裁剪");
		setRightTitle("完成");
		setRightTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fileName = System.currentTimeMillis() + ".jpg";
				Bitmap croppedImage = cropImageView.getCroppedImage();
				CommUtils.saveBitmapToFile(croppedImage, photoPath + fileName);
				// The crop is recycled once it is on disk, since only its path goes back to the
				// caller. The source bitmap is freed in onDestroy.
				croppedImage.recycle();
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("path", photoPath + fileName);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void initView() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setAspectRatio(width, height);
		cropImageView.setFixedAspectRatio(true);
	}

	private void initListenser() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bitmap stays null if it was never loaded. The check, and resetting it to null, keep
		// recycle from being called on a missing or already freed bitmap.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

	}

}
