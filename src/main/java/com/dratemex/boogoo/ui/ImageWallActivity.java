/*
 * Shows a full-screen pager of images passed in the intent as a Serializable list under "Data",
 * starting at "index", with a "current/total" label. The action icon opens a popup whose single
 * item deletes the current image on the server by its pkid. After a successful delete it posts
 * RefreshUserDataEvent, removes the image from the list, and rebuilds the pager, or closes the
 * screen if no images are left. tv_finish closes the screen.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.netbean.ImgData;
import com.dratemex.boogoo.network.DeleteImagePage;
import com.dratemex.boogoo.utils.PopupWindowUtils;
import com.senab.photoview.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 图片墙
 */
public class ImageWallActivity extends BaseFragmentActivity{
	
	private HackyViewPager mViewPager;
	/**
	 * List the pager shows. Because getData removes the first entry, pager positions count from
	 * the second image of the list that was passed in.
	 */
	private ArrayList<ImgData> mData;
	private int index = 0;
	private ImageView iv_action;
	private TextView tv_index;
	private TextView tv_finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_wall_activity);
		initTitleBar();
		hideTitle();
		tv_index = (TextView) findViewById(R.id.tv_index);
		iv_action = (ImageView) findViewById(R.id.iv_action);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		
		// index is read here and again from the bundle in getData; both default to 0.
		index = getIntent().getIntExtra("index", 0);
		
		mViewPager = (HackyViewPager) findViewById(R.id.vp_photo_wall);
		getData();
		if (mData != null) {
			BizPhotoWallAdapter adapter = new BizPhotoWallAdapter(getSupportFragmentManager(), mData);
			mViewPager.setAdapter(adapter);
		}
		
		mViewPager.setCurrentItem(index, false);
		// The label is 1-based: index 2 with 5 images shows "3/5".
		tv_index.setText((index +1) + "/" + mData.size());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				tv_index.setText((position +1) + "/" + mData.size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		iv_action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final PopupWindowUtils utils = new PopupWindowUtils(ImageWallActivity.this);
				ArrayList<String> array = new ArrayList<String>();
				array.add("删除");
				utils.initPopuptWindow(array,new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
						utils.hidePopupWindow();
						switch (position) {
						case 0:
							showWaitDialog("删除中");
							// The position is taken before the request, so the callback removes
							// this same entry even if the user swipes in the meantime.
							final int current = mViewPager.getCurrentItem();
							ImgData data = mData.get(current);
							DeleteImagePage page = new DeleteImagePage(new BaseHttpUtils.HttpCallBack<String>() {
								@Override
								public void onSuccess(String data) {
									hideWaitDialog();
									Toast.makeText(ImageWallActivity.this, data, Toast.LENGTH_SHORT).show();
									EventBus.getDefault().post(new RefreshUserDataEvent());
									// The local list changes only after the server confirms the
									// delete.
									mData.remove(current);
									if(mData.size() > 0){
										mViewPager.removeAllViews();
										// A new adapter is set instead of notifying the old one,
										// so the pager rebuilds its pages for the shorter list.
										BizPhotoWallAdapter adapter = new BizPhotoWallAdapter(getSupportFragmentManager(), mData);
										mViewPager.setAdapter(adapter);
										// The view moves to the previous image, or stays at 0.
										// Deleting position 3 of 5 leaves 4 images and shows
										// position 2 as "3/4". Deleting position 0 shows the image
										// that used to be second.
										if(current -1 >= 0){
											mViewPager.setCurrentItem(current -1, false);
										}else{
											mViewPager.setCurrentItem(0, false);
										}
										tv_index.setText((mViewPager.getCurrentItem() +1) + "/" + mData.size());
									}else{
										// The list is now empty, so the adapter is notified and
										// the screen closes.
										mViewPager.getAdapter().notifyDataSetChanged();
										finish();
									}
								}
								@Override
								public void onFailure(String errCode, String errMsg) {
									hideWaitDialog();
									Toast.makeText(ImageWallActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							});
							// The server request identifies the image only by its pkid.
							page.post(page.getParams(data.pkid));
							break;
						}
					}
				});
				utils.showPopupWindow();
			}
		});
		
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	// Reads the images and start position from the intent; the first entry is dropped
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mData = (ArrayList<ImgData>) bundle.getSerializable("Data");
			index = bundle.getInt("index");
			mData.remove(0);
		} 
	}
}
