/*
 * Shows one guide page chosen by the "index" argument. Indexes 0 to 2 show an image only. Any
 * other index shows the last image with a button that leaves the guide, going to MainActivity when
 * a user is logged in and to the login screen otherwise.
 */
package com.dratemex.boogoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.MainActivity;

public class BannerItemFragment extends BaseFragment {

	private ImageView image;
	private TextView tv_yes;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.baner_fragment_item);
		
		initView();
		initData();
	}

	private void initData(){
		Bundle bundle = getArguments();
		// With no arguments, the image and button stay as the layout defines them.
		if(bundle!=null){
			int index = bundle.getInt("index");
			if(index==0){
				tv_yes.setVisibility(View.GONE);
				image.setImageResource(R.drawable.guidepage_1);
			}else if(index==1){
				tv_yes.setVisibility(View.GONE);
				image.setImageResource(R.drawable.guidepage_2);
			}else if(index==2){
				tv_yes.setVisibility(View.GONE);
				image.setImageResource(R.drawable.guidepage_3);
			}else{
				// Every other index, negative or above 2, is treated as the final page.
				tv_yes.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.guidepage_4);
			}
		}
	}
	
	private void initView(){
		image = (ImageView)findViewById(R.id.image);
		tv_yes = (TextView)findViewById(R.id.tv_yes);
		
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// A non-null user from UserManager counts as logged in.
				if(UserManager.getInstance().getUserData()!=null){
					Intent intent = new Intent(getContext(),MainActivity.class);
					startActivity(intent);
					// The guide activity is finished in both branches, so pressing back does not
					// return to it.
					getActivity().finish();
				}else {
					Intent intent = new Intent(getContext(),LoginActivity1.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
	}
	
}
