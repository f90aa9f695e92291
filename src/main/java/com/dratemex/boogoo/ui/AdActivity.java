package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.PrefUtils;

/**
 * 启动页
 */
public class AdActivity extends BaseFragmentActivity {
	private ImageView iv_ad;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);

		initView();
	}

	private void initView() {
		initTitleBar();
		hideTitle();

		url = getIntent().getStringExtra("ad_url");

		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		CommUtils.setImage(url, iv_ad, App.getHttpEmptyOption());
		// After 1500 ms the ad screen moves on. The delay is posted on the image view, so jumpTo
		// runs on the main thread; onDestroy takes it back when the ad is left before then.
		iv_ad.postDelayed(jump, 1500);
	}

	private final Runnable jump = new Runnable() {
		@Override
		public void run() {
			jumpTo();
		}
	};

	@Override
	protected void onDestroy() {
		iv_ad.removeCallbacks(jump);
		super.onDestroy();
	}

	/**
	 * Routing order: a first launch ("isFirst" unset or true) goes to BannerActivity. Otherwise a
	 * stored user opens MainActivity, and no user opens LoginActivity1. Every branch finishes this
	 * screen, so Back does not return to the ad.
	 */
	private void jumpTo() {
		boolean isFirst = PrefUtils.getPrefBoolean(this, "isFirst", true);
		if (isFirst) {
			Intent intent = new Intent(AdActivity.this, BannerActivity.class);
			startActivity(intent);
			finish();
		} else {
			if (UserManager.getInstance().getUserData() != null) {
				Intent intent = new Intent(AdActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(AdActivity.this,
						LoginActivity1.class);
				startActivity(intent);
				finish();
			}
		}
	}

}
