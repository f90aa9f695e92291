/*
 * Shows two broadcast entries at the top of the message page, each with a name, time, icon and
 * subtitle view taken from an inflated layout. Each constructor inflates the layout and looks up
 * the eight child views. initData then fills only the two subtitles with fixed text, so names,
 * times and icons stay as the layout defines them.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.boogoo.R;

/**
 * 功能：消息第一页上面最新的广播
 * 
 */
public class MessageHeadView extends LinearLayout {
	private Context mContext;
	/**第一个广播的名称*/
	private TextView tv_name1;
	/**第一个广播的时间*/
	private TextView tv_time1;
	/**第一个广播的图标*/
	private ImageView iv_logo1;
	/**第一个广播的内容*/
	private TextView tv_subTitle1;
	/**第二个广播的名称*/
	private TextView tv_name2;
	/**第二个广播的时间*/
	private TextView tv_time2;
	/**第二个广播的图标*/
	private ImageView iv_logo2;
	/**第二个广播的内容*/
	private TextView tv_subTitle2;

	public MessageHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MessageHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageHeadView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_msg_head, this);
		initView();
	}
	/**
	 * The layout must contain all eight ids, because initData writes to the subtitle views without
	 * checking them.
	 */
	private void initView(){
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		iv_logo1 = (ImageView) findViewById(R.id.iv_logo1);
		tv_subTitle1 = (TextView) findViewById(R.id.tv_subTitle1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		iv_logo2 = (ImageView) findViewById(R.id.iv_logo2);
		tv_subTitle2 = (TextView) findViewById(R.id.tv_subTitle2);
	}
	/**
	 * Sets only the two subtitles, so calling it again rewrites the same text.
	 */
	public void initData(){
		tv_subTitle1.setText("外汇局：中国不会再回外汇管制老路");
		tv_subTitle2.setText("监管排查银行股东资格 严打杠杆资金");
	}
}
