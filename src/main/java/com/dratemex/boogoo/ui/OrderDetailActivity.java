/*
 * Shows one order, fetched by the id from the launching intent, and offers the actions its status
 * allows. onCreate registers with EventBus, binds views and listeners, then requests the order.
 * initData stores the result in order, fills the views and picks which action buttons are visible;
 * most click handlers do nothing until order is set. For status "0" a Handler ticks once a second
 * through lastTime and, when time runs out, marks the order "5" and re-renders. Cancel, refund,
 * delete and a PaySuccessEvent each post RefreshOrderEvent and finish the screen, and onDestroy
 * unregisters and drops pending ticks.
 */
package com.dratemex.boogoo.ui;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.PaySuccessEvent;
import com.dratemex.boogoo.event.RefreshOrderEvent;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.OrderDetailData;
import com.dratemex.boogoo.netbean.TravellerData;
import com.dratemex.boogoo.network.CancelOrderPage;
import com.dratemex.boogoo.network.DeleteOrderPage;
import com.dratemex.boogoo.network.GetOrderDetailPage;
import com.dratemex.boogoo.network.RefundOrderPage;
import com.dratemex.boogoo.utils.CommUtils;

import de.greenrobot.event.EventBus;

public class OrderDetailActivity extends BaseFragmentActivity {
	/**
	 * Order id read from the intent extra "id" in initTitle, then used for the load, cancel and
	 * pay requests.
	 */
	private String pkid = "";
	private TextView tv_no, tv_title, tv_money, tv_time,
		tv_state, tv_pay_money, tv_pay, tv_cancel, tv_join,
		tv_delete, tv_refund, tv_like_money, tv_ticket_money,
		tv_last_time, tv_person, tv_date, tv_service, tv_copy;
	private ImageView iv_mark, iv_logo;
	/**
	 * Seconds left to pay, set from the order's interval in initData and decremented by mHandler
	 * on each tick.
	 */
	public int lastTime = 0;
	/**
	 * Null until the detail request succeeds; the pay, join, delete and refund handlers check it,
	 * so taps made before then do nothing.
	 */
	private OrderDetailData order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Registered before the request so that a PaySuccessEvent from the pay screen reaches
		// onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initTitle();
		// Views must be bound before initListener attaches handlers to them and before loadData's
		// callback fills them.
		initView();
		initListener();
		loadData();
	}

	private void initTitle() {
		pkid = getIntent().getStringExtra("id");
		initTitleBar();
		setTitle("订单详情");
	}
	
	private void initView() {
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		tv_like_money = (TextView) findViewById(R.id.tv_like_money);
		tv_ticket_money = (TextView) findViewById(R.id.tv_ticket_money);
		iv_mark = (ImageView) findViewById(R.id.iv_mark);
		tv_last_time = (TextView) findViewById(R.id.tv_last_time);
		tv_person = (TextView) findViewById(R.id.tv_person);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
	}
	
	private void initListener() {
		tv_pay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pay screen gets the loaded order's title, amount and activity id, so it is
				// only opened once the detail has arrived.
				if(order != null)
				{
					Intent intent = new Intent(OrderDetailActivity.this, PayActivity.class);
					intent.putExtra("pkid", pkid);
					intent.putExtra("title", order.title);
					intent.putExtra("money", order.payAmount);
					intent.putExtra("share_pkid", order.activityPkid);
					intent.putExtra("backHome", false);
					startActivity(intent);
				}
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other actions this does not wait for order: it sends the intent's
				// pkid directly.
				showWaitDialog("请稍后");
				CancelOrderPage page = new CancelOrderPage(new BaseHttpUtils.HttpCallBack<String>() {

					@Override
					public void onSuccess(String data) {
						hideWaitDialog();
						Toast.makeText(OrderDetailActivity.this, "已取消订单", Toast.LENGTH_SHORT).show();
						// Tells the order list to reload, since OrdersActivity listens for this
						// event, before this screen closes.
						EventBus.getDefault().post(new RefreshOrderEvent());
						finish();
					}

					@Override
					public void onFailure(String errCode, String errMsg) {
						hideWaitDialog();
						Toast.makeText(OrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
				
				page.post(page.getParams(pkid));
			}
		});
		
		tv_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order != null)
				{
					EventCountManager.onEvent(getBaseContext(), "activity_enter_order");
					Intent intent = new Intent(OrderDetailActivity.this, ActionDetailActivity.class);
					intent.putExtra("id", order.activityPkid);
					startActivity(intent);
				}
			}
		});
		
		tv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order != null)
				{
					delete(order.pkid);
				}
			}
		});
		
		tv_copy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies whatever tv_no shows, which after a successful load is the order code set
				// in initData.
				ClipboardManager cm = (ClipboardManager)OrderDetailActivity.this.getSystemService(OrderDetailActivity.this.CLIPBOARD_SERVICE);
				cm.setText(tv_no.getText());
				Toast.makeText(OrderDetailActivity.this, "订单号已复制到剪切板", Toast.LENGTH_SHORT).show();
			}
		});
		
		tv_refund.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order != null)
				{
					// The dialog is shown first and its window content then replaced by the custom
					// layout, whose no and yes views are looked up in that window; this local
					// tv_no shadows the order-number field.
					final AlertDialog alertDialog = new AlertDialog.Builder(OrderDetailActivity.this).create();
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(R.layout.dialog_default);
					TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
					TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
					
					tv_no.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					
					tv_yes.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							// The confirm dialog closes first, and refund then shows its own wait
							// dialog.
							refund(order.pkid);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Sends a refund request for the given id. On success the list is told to refresh and the
	 * screen closes; on failure the server message is shown and the screen stays.
	 */
	private void refund(String pkid)
	{
		showWaitDialog("请稍后");
		RefundOrderPage page = new RefundOrderPage(new BaseHttpUtils.HttpCallBack<String>() {

			@Override
			public void onSuccess(String res) {
				hideWaitDialog();
				EventBus.getDefault().post(new RefreshOrderEvent());
				Toast.makeText(OrderDetailActivity.this, "申请退款成功", Toast.LENGTH_SHORT).show();
				OrderDetailActivity.this.finish();
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(OrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		
		page.post(page.getParams(pkid));
	}
	
	/**
	 * Same flow as refund but through DeleteOrderPage, reached through tv_delete, which after a
	 * load is visible only for status "4" or "5".
	 */
	private void delete(String pkid)
	{
		showWaitDialog("请稍后");
		DeleteOrderPage page = new DeleteOrderPage(new BaseHttpUtils.HttpCallBack<String>() {

			@Override
			public void onSuccess(String res) {
				hideWaitDialog();
				EventBus.getDefault().post(new RefreshOrderEvent());
				Toast.makeText(OrderDetailActivity.this, "已删除订单", Toast.LENGTH_SHORT).show();
				OrderDetailActivity.this.finish();
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(OrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		
		page.post(page.getParams(pkid));
	}
	
	/**
	 * On failure order stays null, so the views keep their layout contents and the order-dependent
	 * buttons stay inert.
	 */
	private void loadData() {
		showWaitDialog("加载中");
		GetOrderDetailPage page = new GetOrderDetailPage(new BaseHttpUtils.HttpCallBack<OrderDetailData>() {

			@Override
			public void onSuccess(OrderDetailData data) {
				hideWaitDialog();
				initData(data);
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
				hideWaitDialog();
				Toast.makeText(OrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
		
		page.post(page.getParams(pkid));
	}
	
	/**
	 * Called from the load callback and again by mHandler when the countdown ends, so it must cope
	 * with a rerun on the same object: it sets the texts again and picks the button visibility
	 * afresh.
	 */
	private void initData(OrderDetailData data) {
		order = data;
		tv_no.setText(data.code);
		tv_like_money.setText("-￥"+CommUtils.fomatMoney(data.likeAmount));
		tv_ticket_money.setText("-￥"+CommUtils.fomatMoney(data.ecouponAmount));
		tv_title.setText(data.title);
		tv_date.setText("活动时间："+data.startTime);
		// Joins info and price only to test for content. With both as empty strings the result is
		// a single space that trims to empty, so the else branch shows just the service name; a
		// null part concatenates as "null" and counts as content.
		String service = data.serviceInfo+" "+data.servicePrice;
		if(!TextUtils.isEmpty(service.trim()))
		{
			tv_service.setText(data.serviceName+"："+data.serviceInfo+" "+CommUtils.fomatMoney(data.servicePrice)+"元");
		}else
		{
			tv_service.setText(data.serviceName+"：无");
		}
		
		CommUtils.setImage(data.headImage, iv_logo);
		tv_money.setText("￥"+CommUtils.fomatMoney(data.amount));
		tv_time.setText(data.orderTime);
		tv_state.setText(getState(data.status));
		tv_pay_money.setText("￥"+CommUtils.fomatMoney(data.payAmount));
		
		// Only the first traveller is shown, with phone numbers and id card masked by CommUtils;
		// with no travellers tv_person keeps its earlier text.
		if(data.travellers.size() > 0)
		{
			TravellerData traveller = data.travellers.get(0);
			String guest = "报名联系人："+traveller.guestName+" "+CommUtils.getPhoneHideString(traveller.mobile)+"\n";
			guest += "身份证号码："+CommUtils.getIdCardHideString(traveller.idCard)+"\n";
			guest += "紧急联系人："+traveller.urgencyUser + " " + CommUtils.getPhoneHideString(traveller.urgencyMobile);
			tv_person.setText(guest);
		}
		
		if(data.status.equals("0"))
		{
			// interval is given in minutes
			lastTime = 60 * CommUtils.IntegerObject(data.interval);
			// Example: an interval of 15 gives 900 seconds, shown at once and then ticked down;
			// zero or less starts no countdown.
			if(lastTime > 0)
			{
				mHandler.sendEmptyMessageDelayed(0, 1000);
				tv_last_time.setText("剩余："+CommUtils.fomatSecondTime(lastTime));	
			}
			iv_mark.setImageResource(R.drawable.icon_state_pay);
			tv_cancel.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.VISIBLE);
			tv_join.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
			tv_refund.setVisibility(View.GONE);
		}else if(data.status.equals("1"))
		{
			iv_mark.setImageResource(R.drawable.icon_state_pay);
			tv_cancel.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
			tv_join.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
			tv_refund.setVisibility(View.VISIBLE);
		}else if(data.status.equals("3") || data.status.equals("2"))
		{
			iv_mark.setImageResource(R.drawable.icon_state_yituikuan);
			tv_cancel.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
			tv_join.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
			tv_refund.setVisibility(View.GONE);
		}else if(data.status.equals("4") || data.status.equals("5"))
		{
			iv_mark.setImageResource(R.drawable.icon_state_close);
			tv_cancel.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
			tv_join.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.VISIBLE);
			tv_refund.setVisibility(View.GONE);
		}else
		{
			// Any other status, such as "6" to "8", hides every action and leaves iv_mark
			// unchanged.
			tv_cancel.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
			tv_join.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
			tv_refund.setVisibility(View.GONE);
		}
	}
	
	// Counts down the payment time once a second; closes the order when it runs out
	private Handler mHandler = new Handler(){
        // The Handler is created with the activity on the main thread, so ticks run there and may
        // touch views. The count is decremented before the check: from 2 the screen shows 1, then
        // 0, and the third tick reaches -1 and ends the countdown.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
             
            lastTime--;
            if(lastTime >= 0)
            {
            	tv_last_time.setText("剩余："+CommUtils.fomatSecondTime(lastTime));
            	mHandler.sendEmptyMessageDelayed(0, 1000);
            }else
            {
            	if(order != null)
            	{
            		// Setting "5" locally makes initData take the closed branch without another
            		// request.
            		order.status = "5";
            		initData(order);
            	}
            }
        };
    };
	
	/**
	 * Maps status codes to labels through nested ternaries; "4" and "5" share a label, and any
	 * unknown code yields an empty string.
	 */
	private String getState(String state) {
		return state.equals("0") ? "等待支付" : state.equals("1") ? "等待参加" : 
			state.equals("2") ? "已经出发" : state.equals("3") ? "活动结束" :
				state.equals("4") ? "交易关闭" : state.equals("5") ? "交易关闭" :
					state.equals("6") ? "已申请退款" : state.equals("7") ? "已退款" :
						state.equals("8") ? "订单被中止" : "";
	}
	
	/**
	 * EventBus calls this on the main thread when a payment succeeds; the order list is refreshed
	 * and this screen closes instead of reloading itself.
	 */
	public void onEventMainThread(PaySuccessEvent event)
	{
		EventBus.getDefault().post(new RefreshOrderEvent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Drops any pending countdown message so that no tick updates views or re-renders after
		// the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	
}
