/*
 * Shows a list of orders, one row per OrderData, and lets the user act on each order from its row.
 * getView fills a recycled row from the order's status: the price label, a refund block for
 * statuses 6, 7 and 9, and which of the look, cancel, pay, join and delete buttons appear. Button
 * taps open other screens or call cancel and delete. Those two post to the server and, on success,
 * change the shared list or the order's status and redraw. Both cast the Context to
 * BaseFragmentActivity, so the adapter must be built with such an activity.
 */
package com.dratemex.boogoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.OrderData;
import com.dratemex.boogoo.network.CancelOrderPage;
import com.dratemex.boogoo.network.DeleteOrderPage;
import com.dratemex.boogoo.ui.ActionDetailActivity;
import com.dratemex.boogoo.ui.OrderDetailActivity;
import com.dratemex.boogoo.ui.PayActivity;
import com.dratemex.boogoo.ui.RefundOrderDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, not copied, so delete removes orders from the caller's own list.
	 */
	private ArrayList<OrderData> mData;

	public OrderAdapter(Context context, ArrayList<OrderData> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the OrderData, so code needing the order reads it from
		// the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder view_holder;
		// Rows are recycled, so every text, color, visibility and listener below is set on each
		// call; a branch that skipped one would leave the previous order's value on screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order, null);
			view_holder = new MenuViewHolder();

			view_holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			view_holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			view_holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			view_holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			view_holder.tv_service = (TextView) convertView
					.findViewById(R.id.tv_service);
			view_holder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			view_holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			view_holder.tv_join = (TextView) convertView
					.findViewById(R.id.tv_join);
			view_holder.tv_look = (TextView) convertView
					.findViewById(R.id.tv_look);
			view_holder.tv_cancel = (TextView) convertView
					.findViewById(R.id.tv_cancel);
			view_holder.tv_pay = (TextView) convertView
					.findViewById(R.id.tv_pay);
			view_holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			view_holder.tv_refund_state = (TextView) convertView
					.findViewById(R.id.tv_refund_state);

			convertView.setTag(view_holder);
		} else {
			view_holder = (MenuViewHolder) convertView.getTag();
		}

		// Final so the click listeners below capture this position's order; they are replaced on
		// every call, so a recycled row never acts on the order it showed before.
		final OrderData data = mData.get(position);
		view_holder.tv_id.setText("订单号:" + data.code);
		view_holder.tv_title.setText(data.title);
		view_holder.tv_date.setText("活动时间:" + data.startTime);
		// Status "0" shows the amount as still due; every other status shows it as already paid.
		if (data.status.equals("0")) {
			view_holder.tv_price.setText("应付金额:￥"
					+ CommUtils.fomatMoney(data.payAmount));
		} else {
			view_holder.tv_price.setText("已付金额:￥"
					+ CommUtils.fomatMoney(data.payAmount));
		}

		// Only used to test emptiness: with serviceInfo and servicePrice both empty it is " ",
		// which trims to empty and takes the fallback label with serviceName alone.
		String service_str = data.serviceInfo + " " + data.servicePrice;

		if (!TextUtils.isEmpty(service_str.trim())) {
			view_holder.tv_service.setText(data.serviceName + ":"
					+ data.serviceInfo + " "
					+ CommUtils.fomatMoney(data.servicePrice) + "元");
		} else {
			view_holder.tv_service.setText(data.serviceName + ":无");
		}
		CommUtils.setImage(data.headImage, view_holder.iv_logo);
		// Statuses 6, 7 and 9 form the refund group. The state line turns grey and shows the
		// refund application time, and the extra refund label names the stage, with 9 reaching the
		// last branch.
		if (data.status.equals("6") || data.status.equals("7") || data.status.equals("9")) {
			view_holder.tv_state.setTextColor(0xFF666666);
			view_holder.tv_state.setText("申请时间："+data.applyRefundTime);
			view_holder.tv_refund_state.setVisibility(View.VISIBLE);
			if(data.status.equals("6")){
				view_holder.tv_refund_state.setText("退款中");
			}else if(data.status.equals("7")){
				view_holder.tv_refund_state.setText("退款完成");
			}			
			else {
				view_holder.tv_refund_state.setText("拒绝退款");
			}
		} else {

			// Resets the color and hides the refund label that a refund row may have left on this
			// recycled view; getState gives the text, which is empty for unknown statuses.
			view_holder.tv_state.setTextColor(0xFF282828);
			view_holder.tv_state.setText(getState(data.status));
			view_holder.tv_refund_state.setVisibility(View.GONE);
		}

		// Buttons by status: 0 shows cancel and pay, 1 to 3 show look, 4 and 5 show join and
		// delete, and any other status, including the refund ones, shows none.
		if (data.status.equals("0")) {
			view_holder.tv_look.setVisibility(View.GONE);
			view_holder.tv_cancel.setVisibility(View.VISIBLE);
			view_holder.tv_pay.setVisibility(View.VISIBLE);
			view_holder.tv_join.setVisibility(View.GONE);
			view_holder.tv_delete.setVisibility(View.GONE);

		} else if (data.status.equals("1") || data.status.equals("2")
				|| data.status.equals("3")) {
			view_holder.tv_look.setVisibility(View.VISIBLE);
			view_holder.tv_cancel.setVisibility(View.GONE);
			view_holder.tv_pay.setVisibility(View.GONE);
			view_holder.tv_join.setVisibility(View.GONE);
			view_holder.tv_delete.setVisibility(View.GONE);
		} else if (data.status.equals("4") || data.status.equals("5")) {
			view_holder.tv_look.setVisibility(View.GONE);
			view_holder.tv_cancel.setVisibility(View.GONE);
			view_holder.tv_pay.setVisibility(View.GONE);
			view_holder.tv_join.setVisibility(View.VISIBLE);
			view_holder.tv_delete.setVisibility(View.VISIBLE);
		} else {
			view_holder.tv_look.setVisibility(View.GONE);
			view_holder.tv_cancel.setVisibility(View.GONE);
			view_holder.tv_pay.setVisibility(View.GONE);
			view_holder.tv_join.setVisibility(View.GONE);
			view_holder.tv_delete.setVisibility(View.GONE);
		}

		// Look and join do the same thing: they log the same event and open the activity detail
		// screen with the order's activityPkid, and differ only in which statuses show them.
		view_holder.tv_look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EventCountManager.onEvent(mContext, "activity_enter_order");
				Intent it = new Intent(mContext, ActionDetailActivity.class);
				it.putExtra("id", data.activityPkid);
				mContext.startActivity(it);
			}
		});

		view_holder.tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancel(data);
			}
		});

		// Passes the order's pkid, title and payAmount, and its activityPkid under the share_pkid
		// key, to the pay screen.
		view_holder.tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, PayActivity.class);
				it.putExtra("pkid", data.pkid);
				it.putExtra("title", data.title);
				it.putExtra("money", data.payAmount);
				it.putExtra("share_pkid", data.activityPkid);
				mContext.startActivity(it);
			}
		});

		view_holder.tv_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EventCountManager.onEvent(mContext, "activity_enter_order");
				Intent it = new Intent(mContext, ActionDetailActivity.class);
				it.putExtra("id", data.activityPkid);
				mContext.startActivity(it);
			}
		});

		view_holder.tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delete(data);
			}
		});

		// A tap on the row itself picks the detail screen by the same refund group as above; only
		// the refund screen also receives the status.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(data.status.equals("6") || data.status.equals("7") || data.status.equals("9")){
					Intent it = new Intent(mContext, RefundOrderDetailActivity.class);
					it.putExtra("id", data.pkid);
					it.putExtra("status", data.status);
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext, OrderDetailActivity.class);
					it.putExtra("id", data.pkid);
					mContext.startActivity(it);
				}				
			}
		});
		return convertView;
	}

	/**
	 * Shows the wait dialog, then posts the order's pkid to DeleteOrderPage. Both outcomes hide
	 * the dialog, and a failure toasts the server's message and leaves the list unchanged.
	 */
	private void delete(final OrderData data) {
		((BaseFragmentActivity) mContext).showWaitDialog("请稍后");

		final DeleteOrderPage page = new DeleteOrderPage(
				new BaseHttpUtils.HttpCallBack<String>() {

					@Override
					public void onSuccess(String desc) {
						((BaseFragmentActivity) mContext).hideWaitDialog();
						// Removes this order object, matched by equals, rather than a position, so
						// a list that changed while the request ran still loses the right entry.
						mData.remove(data);
						notifyDataSetChanged();
						Toast.makeText(mContext, "已删除订单", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure(String errCode, String desc) {
						((BaseFragmentActivity) mContext).hideWaitDialog();
						Toast.makeText(mContext, desc, Toast.LENGTH_SHORT)
								.show();
					}
				});
		page.post(page.getParams(data.pkid));
	}

	/**
	 * Same flow as delete but against CancelOrderPage, and success keeps the order in the list.
	 */
	private void cancel(final OrderData data) {
		((BaseFragmentActivity) mContext).showWaitDialog("请稍后");

		final CancelOrderPage page = new CancelOrderPage(
				new BaseHttpUtils.HttpCallBack<String>() {

					@Override
					public void onSuccess(String desc) {
						((BaseFragmentActivity) mContext).hideWaitDialog();
						// Marks the order closed locally instead of reloading: after the redraw
						// the row shows the closed label from getState and switches to the join
						// and delete buttons.
						data.status = "5";
						notifyDataSetChanged();
						Toast.makeText(mContext, "已取消订单", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure(String errCode, String desc) {
						((BaseFragmentActivity) mContext).hideWaitDialog();
						Toast.makeText(mContext, desc, Toast.LENGTH_SHORT)
								.show();
					}
				});
		page.post(page.getParams(data.pkid));
	}

	// 0:等待支付
	// 1:等待参加
	// 2:已经出发
	// 3:活动结束
	// 4:交易关闭
	// 5:交易关闭

	private String getState(String state) {
		// Maps a status code to its label; 4 and 5 share one label, and 9 or any unlisted code
		// yields an empty string.
		if (state.equals("0"))
			return "等待支付";
		else if (state.equals("1"))
			return "等待参加";
		else if (state.equals("2"))
			return "已经出发";
		else if (state.equals("3"))
			return "活动结束";
		else if (state.equals("4"))
			return "交易关闭";
		else if (state.equals("5"))
			return "交易关闭";
		else if (state.equals("6"))
			return "申请退款";
		else if (state.equals("7"))
			return "已退款";
		else if (state.equals("8"))
			return "订单被中止";
		else
			return "";
	}

	/**
	 * Holds the row's looked-up views in the row's tag so recycled rows skip findViewById.
	 */
	private class MenuViewHolder {
		TextView tv_id;
		TextView tv_title;
		TextView tv_state;
		TextView tv_date;
		TextView tv_service;
		ImageView iv_logo;
		TextView tv_price;
		TextView tv_join;
		TextView tv_look;
		TextView tv_cancel;
		TextView tv_pay;
		TextView tv_delete;
		TextView tv_refund_state;
	}
}
