/*
 * Lets the user pick a date and, when some are offered, an extra service from two lists, then
 * hands the choice to a listener. setData builds fresh adapters for both lists and decides whether
 * the service section is shown and required. The confirm button reads each adapter's selection and
 * checks it before calling onSelect. setData must run before confirm is tapped, since the click
 * handler reads the adapters it creates.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.SelectDateAdapter;
import com.dratemex.boogoo.adapter.SelectServiceAdapter;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.DateData;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 功能：选择约会时间和附加服务
 * 
 */
public class SelectDateSeviceView extends LinearLayout{
	private Context mContext;
	private ImageView iv_close;
	private TextView tv_yes;
	private ListView lv_date;
	private ListView lv_service;
	private SelectDateAdapter dateAdapter;
	private SelectServiceAdapter serviceAdapter;
	/**
	 * Optional receiver for close and confirm. While it is null, close does nothing, and confirm
	 * only logs the event and shows toasts.
	 */
	private SelectDateServiceListener listener;
	
	private TextView tv_servie_title;
	private View view_service;
	
	/**
	 * True while the last setData received a non-empty service list. While it is true,
	 * confirming requires a service choice.
	 */
	private boolean havaService = false;
	public void setListener(SelectDateServiceListener listener) {
		this.listener = listener;
	}

	public SelectDateSeviceView(Context context) {
		super(context);
		init(context);
	}
	
	public SelectDateSeviceView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectDateSeviceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_select_date_service, this);
		initView();
		initListener();
	}

	private void initListener() {
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.close();
				}
			}
		});
		
		tv_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is counted on every tap, before the checks, so rejected attempts are
				// counted too.
				EventCountManager.onEvent(mContext,"activity_sku_btn");
				DateData dateData = dateAdapter.getSelect();
				ServiceData serviceData = serviceAdapter.getSelect();
				// The date is checked first, so with nothing chosen the user sees only the date
				// prompt. A missing service blocks confirmation only after a non-empty service
				// list; otherwise onSelect may receive a null service.
				if(dateData == null){
					ToastUtils.showToast(mContext, "请选择参加时间");
				}else if(serviceData == null && havaService == true){
					ToastUtils.showToast(mContext, "请选择附加服务");
				}else{
					if(listener != null){
						listener.onSelect(dateData,serviceData);
					}
				}
			}
		});
	}
	
	private void initView() {
		lv_date = (ListView) findViewById(R.id.lv_date);
		lv_service = (ListView) findViewById(R.id.lv_service);
		
		view_service = findViewById(R.id.view_service);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		// The confirm button is the view with id tv_end.
		tv_yes = (TextView) findViewById(R.id.tv_end);
		tv_servie_title = (TextView) findViewById(R.id.tv_servie_title);
	}

	/**
	 * Replaces both adapters on each call, so earlier selections are discarded. Example: three
	 * dates and an empty service list hide the service section and leave havaService false, so
	 * confirming needs only a date.
	 */
	public void setData(ArrayList<DateData> dates,ArrayList<ServiceData> servies,String serviceName){
		Log.d("", "dev:serviceName:"+serviceName);
		dateAdapter = new SelectDateAdapter(mContext, dates);
		lv_date.setAdapter(dateAdapter);
		serviceAdapter = new SelectServiceAdapter(mContext, servies);
		lv_service.setAdapter(serviceAdapter);
		tv_servie_title.setText(serviceName);
		// Reset first, so a call with no services does not keep the service requirement from an
		// earlier call.
		havaService = false;
		if(servies == null){
			view_service.setVisibility(View.GONE);
		}else if(servies.size() == 0){
			view_service.setVisibility(View.GONE);
		}else{
			havaService = true;
			view_service.setVisibility(View.VISIBLE);
		}
	}
	
	public interface SelectDateServiceListener {
		public void close();
		public void onSelect(DateData date,ServiceData serviceData);
	}
}
