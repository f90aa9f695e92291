/*
 * Inflates a sort-and-filter bar and turns its clicks into callbacks on a FilterChangeListener.
 * The default button resets the ordering, and the price area cycles between two price orders. The
 * filter button logs an event and asks the listener to start filtering. type_price keeps the price
 * state between clicks, and the listener is optional: callbacks are dropped while it is unset.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.manager.EventCountManager;

public class ActionFilterHeadView extends LinearLayout{
	private TextView btn_default,btn_price,btn_filter;
	public void setChangeListener(FilterChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	private View layout_price;
	private ImageView iv_price;
	private FilterChangeListener changeListener;
	private Context mContext;
	/**
	 * Price sort state: -1 means none, 0 follows the first price click and 1 the second; the icon
	 * and the order code follow this state.
	 */
	private int type_price = -1;
	public ActionFilterHeadView(Context context) {
		super(context);
		init(context);
	}
	
	public ActionFilterHeadView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ActionFilterHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_action_filter, this);
		initView();
		initListener();
	}
	
	private void initView(){
		btn_default = (TextView) findViewById(R.id.btn_default);
		btn_price =(TextView) findViewById(R.id.btn_price);
		btn_filter = (TextView) findViewById(R.id.btn_filter);
		layout_price = findViewById(R.id.layout_price);
		iv_price =(ImageView) findViewById(R.id.iv_price);
	}
	
	private void initListener(){
		btn_default.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_default.setTextColor(0xFF282828);
				btn_price.setTextColor(0xFFB3B3B3);
				// Only this button returns the price state to -1, sending an empty order code.
				type_price = -1;
				setOrder("");
				iv_price.setImageResource(R.drawable.price_default);
			}
		});
		
		layout_price.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_price.setTextColor(0xFF282828);
				btn_default.setTextColor(0xFFB3B3B3);
				// The first click sends "2" with the up icon; later clicks alternate between "3"
				// (down) and "2" (up), so state 1 goes back to 0, never to -1.
				if(type_price == -1){
					type_price = 0;
					setOrder("2");
					iv_price.setImageResource(R.drawable.price_up);
				}else if(type_price == 0){
					type_price = 1;
					setOrder("3");
					iv_price.setImageResource(R.drawable.price_down);
				}else{
					type_price = 0;
					setOrder("2");
					iv_price.setImageResource(R.drawable.price_up);
				}
			}
		});
		
		btn_filter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventCountManager.onEvent(getContext(), "activity_pick");
				if(changeListener != null){
					changeListener.onStartFilter();
				}
			}
		});
	}
	public interface FilterChangeListener{
		void onFilterChange(String tags);
		void onOrderChange(String order);
		void onStartFilter();
	}
	
	/**
	 * Public so callers can push an order code through the same listener; the text colours and
	 * type_price are left unchanged here.
	 */
	public void setOrder(String order){
		if(changeListener != null){
			changeListener.onOrderChange(order);
		}
	}
}
