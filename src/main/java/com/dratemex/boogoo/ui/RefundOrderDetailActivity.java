/*
 * Shows a single refund order: its code, title, dates, service, amount, state text and a
 * refund-state badge. onCreate reads the order id, binds the views and the tap handler, then loads
 * the order detail. initData fills every view and keeps the order so that tapping the activity
 * link opens ActionDetailActivity for it. Until the load succeeds the link does nothing.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.OrderDetailData;
import com.dratemex.boogoo.network.GetOrderDetailPage;
import com.dratemex.boogoo.utils.CommUtils;

public class RefundOrderDetailActivity extends BaseFragmentActivity {
	// 视图
	private TextView tv_no; // 订单号
	private TextView tv_title; // 标题
	private TextView tv_date; // 时间
	private TextView tv_time; // 下单时间
	private ImageView iv_logo; // logo
	private TextView tv_join; // 活动详情
	private TextView tv_pay_money;
	private TextView tv_service;
	private ImageView iv_mark;
	private TextView tv_state;

	// 数据
	private String pkid = "";
	/**
	 * Null until the detail loads; tv_join checks it, so taps before then are ignored.
	 */
	private OrderDetailData order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_order);
		initTitle();
		initView();
		initListener();
		loadData();
	}

	private void initTitle() {
		// The order id arrives under the key "id", not "pkid".
		pkid = getIntent().getStringExtra("id");
		initTitleBar();
		setTitle("订单详情");
	}

	private void initView() {
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

		tv_join = (TextView) findViewById(R.id.tv_join);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_service = (TextView)findViewById(R.id.tv_service);
		iv_mark = (ImageView)findViewById(R.id.iv_mark);
		tv_state = (TextView)findViewById(R.id.tv_state);
	}

	private void initListener() {
		tv_join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order != null) {
					EventCountManager.onEvent(getBaseContext(), "activity_enter_order");
					Intent intent = new Intent(RefundOrderDetailActivity.this, ActionDetailActivity.class);
					intent.putExtra("id", order.activityPkid);
					startActivity(intent);
				}
			}
		});
	}

	private void loadData() {
		// The wait dialog covers the request and is hidden on both success and failure.
		showWaitDialog("加载中");
		GetOrderDetailPage req = new GetOrderDetailPage(new BaseHttpUtils.HttpCallBack<OrderDetailData>() {

			@Override
			public void onSuccess(OrderDetailData data) {
				hideWaitDialog();
				initData(data);
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				hideWaitDialog();
				Toast.makeText(RefundOrderDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}
		});
		req.post(req.getParams(pkid));
	}

	private void initData(OrderDetailData data) {
		order = data;

		tv_no.setText(data.code);
		tv_title.setText(data.title);
		tv_date.setText("活动时间：" + data.startTime);
		// The service detail is shown only when serviceInfo or servicePrice has text. With both
		// empty the joined string is " ", which trims to empty, so the line reads the service name
		// followed by "：无". With "Guide" and "30" it reads the name, then "：Guide 30元".
		String service = data.serviceInfo + " " + data.servicePrice;
		if (!TextUtils.isEmpty(service.trim())) {
			tv_service.setText(data.serviceName + "：" + data.serviceInfo + " " + data.servicePrice + "元");
		} else {
			tv_service.setText(data.serviceName + "：无");
		}
		CommUtils.setImage(data.headImage, iv_logo);
		tv_time.setText(data.orderTime);
		tv_state.setText(getState(data.status));
		tv_pay_money.setText("￥" + CommUtils.fomatMoney(data.payAmount));


		// Only status "6" gets the in-refund badge; every other status, including non-refund ones,
		// gets the refunded badge.
		if (data.status.equals("6")) {
			iv_mark.setImageResource(R.drawable.icon_state_tuikuanzhong);
		} else {
			iv_mark.setImageResource(R.drawable.icon_state_yituikuan);
		}
	}

	/**
	 * Maps the status code to its label. Codes 4 and 5 share the same closed text, and any code
	 * outside 0 to 8 gives an empty string.
	 */
	private String getState(String status) {
		String state = "";
		if (status.equals("0")) {
			state = "等待支付";
		} else if (status.equals("1")) {
			state = "等待参加";
		} else if (status.equals("2")) {
			state = "已经出发";
		} else if (status.equals("3")) {
			state = "活动结束";
		} else if (status.equals("4")) {
			state = "交易关闭";
		} else if (status.equals("5")) {
			state = "交易关闭";
		} else if (status.equals("6")) {
			state = "退款中";
		} else if (status.equals("7")) {
			state = "退款完成";
		} else if (status.equals("8")) {
			state = "订单被中止";
		}
		return state;
	}

}
