/*
 * Runs the launch screen: it shows a background image remembered from an earlier launch, asks the
 * server for the current one, and after a two-second timer moves on to the next screen. On API 23
 * and above the timer starts only once the phone-state and external-storage permissions are both
 * held, either already or after a grant in onRequestPermissionsResult; a denial closes the screen
 * instead. The background request and the timer run independently and share only iv_ad and the
 * "backUrl" preference. jumpTo picks the destination from the "isFirst" preference and the user
 * data held by UserManager.
 */
package com.dratemex.boogoo.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.network.GetBackPage;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *   启动页
 */
public class WelcomeActivity extends BaseFragmentActivity{

	/**
	 * Request code matched in onRequestPermissionsResult; results with any other code go to the
	 * superclass.
	 */
	private final int REQUEST_PHONE_PERMISSIONS = 0;
	/**
	 * Created with the looper of the thread that builds the activity, the main thread;
	 * handleMessage ignores the message contents, so any delivered message triggers navigation.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			jumpTo();
		}		
	};
	private ImageView iv_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initTitleBar();
		hideTitle();
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		// Collects only the permissions not yet held, so an empty list means the timer can start
		// at once.
		List<String> permissionsList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23){
	        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	        	permissionsList.add(Manifest.permission.READ_PHONE_STATE); 
	        }
	        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        	permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE); 
	        }
	        if(permissionsList.size()==0){
	        	init();
	        }else{
	        	requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
	        }
	    } else {
	    	init();
	    } 
		
		// Shows the last stored background right away, before the network answer arrives.
		String backUrl = PrefUtils.getPrefString(App.getInstance(), "backUrl", "");
		if(!TextUtils.isEmpty(backUrl)){
			setback(backUrl);
		}
		// Deferred 100 ms so that iv_ad has a chance to be measured; if its height is still 0,
		// getSize falls back to type "1".
		iv_ad.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadBackgroud();
			}
		}, 100);
		
		
	}
	
	private void loadBackgroud(){
		// On success the URL is stored for the next launch and shown now; failures are ignored,
		// which leaves whatever setback already showed from the stored URL.
		GetBackPage page = new GetBackPage(new BaseHttpUtils.HttpCallBack<String>() {
			
			@Override
			public void onSuccess(String url) {
				PrefUtils.setPrefString(App.getInstance(), "backUrl", url);
				setback(url);
			}
			
			@Override
			public void onFailure(String errcode, String errMsg) {
				
			}
		});
		page.key = "screenUrl";
		page.post(page.getParams(getSize()));
	}
		
	private void init(){
		// Message 0 reaches mHandler after 2000 ms, and mHandler then calls jumpTo.
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}
	public void setback(String backUrl){
		if (!TextUtils.isEmpty(backUrl)) {
			// The disk cache keeps a download under its URL alone (the size is only in the memory
			// cache's key).
			File file = ImageLoader.getInstance().getDiskCache().get(backUrl);
			if (file != null) {
				CommUtils.setImage(backUrl, iv_ad,App.getHttpEmptyOption());
			} else {
				// The image is not on disk yet, so it is requested at up to 2000x2000 with a
				// listener that ignores every result; nothing is set on iv_ad during this launch.
				ImageLoader.getInstance().loadImage(backUrl, new ImageSize(2000, 2000),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
			}
		}
	}
	/**
	 * Returns the type whose candidate ratio is nearest to iv_ad's width divided by its height,
	 * and strict comparisons keep the earlier type on a tie. Example: 720x1280 gives a = 0.5625,
	 * so t2≈0.0009, t3≈0.0003 and t5 = 0, and the type ends as "5".
	 */
	public String getSize(){
			String type="1";
		// A zero height skips the division and returns "1".
		if (iv_ad.getHeight()!=0) {
			float a=(float)(iv_ad.getWidth())/(float) iv_ad.getHeight();
			float t1=Math.abs(a-0.6666f);
			float t2 = Math.abs(a-0.5634f);
			float t3 = Math.abs(a-0.5622f);
			float t4 = Math.abs(a-0.4618f);
			float t5 = Math.abs(a-0.5625f);
			float t=t1;
			if (t>t2) {
				t=t2;
				type="2";
			}
			if (t>t3) {
				t=t3;
				type="3";
			}
			if (t>t4) {
				t=t4;
				type="4";
			}
			if (t>t5) {
				t=t5;
				type="5";
			}	
		}
		return type;
	}
	
	/**
	 * Every branch finishes this activity, so Back from the next screen does not return here; the
	 * flag is read as true when it has never been stored.
	 */
	private void jumpTo(){
		boolean isFirst = PrefUtils.getPrefBoolean(WelcomeActivity.this, "isFirst", true);
		if(isFirst){
			Intent intent = new Intent(this,BannerActivity.class);
			startActivity(intent);
			finish();
		}else{
			if(UserManager.getInstance().getUserData() != null){
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(this,LoginActivity1.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// A splash left before its 2 s (Back) opens nothing.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){    
			case REQUEST_PHONE_PERMISSIONS:         
				// An interrupted request answers no results; it counts as a denial, as does any
				// one permission denied.
				boolean denied = grantResults.length == 0;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) denied = true;
				}
				if(denied){        
					Toast.makeText(this, "您需要开启权限,并重启应用", Toast.LENGTH_SHORT).show();
					finish();
				} else{ 
					init();
				}            
				break;        
			default:            
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);        
		}
	}
}
