/*
 * An Android screen for filling in and submitting an order to join an action, using the action,
 * date and optional service passed in the starting Intent. It shows the title, date, service,
 * contact person and ID card, and offers coupon and like discounts, whose choices come back from
 * other screens as EventBus events. Each of those events, and each edit of the contact, updates
 * the shared fields type, goods, maxPerson and ticketMoney and then calls setPayMoney to recompute
 * the amount due. Submitting validates the form and posts the order. A zero total goes straight to
 * the success screen; any other total opens the payment screen.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.PaySuccessEvent;
import com.dratemex.boogoo.event.SelectLikeEvent;
import com.dratemex.boogoo.event.SelectTicketEvent;
import com.dratemex.boogoo.event.ToActionDetail;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.netbean.DateData;
import com.dratemex.boogoo.netbean.GuestInfoData;
import com.dratemex.boogoo.netbean.JoinActionData;
import com.dratemex.boogoo.netbean.ServiceData;
import com.dratemex.boogoo.netbean.TicketData;
import com.dratemex.boogoo.network.GetTicketPage;
import com.dratemex.boogoo.network.SubmitOrderPage;
import com.dratemex.boogoo.utils.CommUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class JoinActionActivity extends BaseFragmentActivity{
	private LinearLayout layout_ticket,layout_good,layout_add,layout_idcard;
	private TextView tv_good,tv_person,tv_save,tv_title,tv_date,tv_service,tv_notice,tv_yes,tv_ticketMoney,tv_price,tv_pay_money;
	private EditText et_idcard;
	private ImageView iv_logo,iv_edit;
	/**
	 * Total coupon discount from the last SelectTicketEvent, subtracted from the price in
	 * setPayMoney.
	 */
	private float ticketMoney=0;
	private CheckBox checkBox;
	private ScrollView mScrollView;
	private DateData date;
	private GuestInfoData guest;
	private ServiceData service;
	/**
	 * travelPkid stays empty until a date is passed in; both the submit check and initYesButton
	 * require it. amount is the base price string, taken from the date if it has one and otherwise
	 * from the action.
	 */
	private String travelPkid="",ecouponPkids="",amount;
	private JoinActionData mData;
	/**
	 * type is -1 for no like discount, 0 for the full-price like option and anything else for
	 * per-like discount. maxPerson only affects the price when type is 0, and goods is only used
	 * when type is 1.
	 */
	private int type=-1,maxPerson=0,goods=0;
	/**
	 * payMoney is the total after discounts, clamped at 0. account is the gross total of amount
	 * plus service price. Both are sent with the order.
	 */
	private float payMoney=0,account=0;
	/**
	 * Coupon selection returned by SelectTicketEvent and handed back to SelectTicketActivity so it
	 * can show the earlier choice; null until the first event.
	 */
	private ArrayList<Integer> select;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_action);
		// Registered before anything else so events from the selection screens reach this
		// activity; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// initTitle must run first, because initData and setPayMoney read the mData, date, service
		// and amount fields it sets.
		initTitle();
		initView();
		initData();
		initListener();
		loadData();
	}

	/**
	 * Reads the Intent extras. The "mData" extra must be present, since its action is read
	 * whenever the date has no amount.
	 */
	public void initTitle(){
		mData=(JoinActionData) getIntent().getSerializableExtra("mData");
		date=(DateData) getIntent().getSerializableExtra("date");
		service=(ServiceData) getIntent().getSerializableExtra("service");
		initTitleBar();
		setTitle("填写订单");
		if(date!=null && !TextUtils.isEmpty(date.amount)){
			amount=date.amount;
		}else{
			amount=mData.action.amount;
		}
	}

	public void initView(){
		layout_ticket=(LinearLayout) findViewById(R.id.layout_ticket);
		layout_good=(LinearLayout) findViewById(R.id.layout_good);
		tv_good=(TextView) findViewById(R.id.tv_good);
		layout_add=(LinearLayout) findViewById(R.id.layout_add);
		iv_logo=(ImageView) findViewById(R.id.iv_logo);
		tv_price=(TextView) findViewById(R.id.tv_price);
		layout_idcard=(LinearLayout) findViewById(R.id.layout_idcard);
		tv_person=(TextView) findViewById(R.id.tv_person);
		et_idcard=(EditText) findViewById(R.id.et_idcard);
		tv_save=(TextView) findViewById(R.id.tv_save);
		iv_edit=(ImageView) findViewById(R.id.iv_edit);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_service=(TextView) findViewById(R.id.tv_service);
		tv_ticketMoney=(TextView) findViewById(R.id.tv_ticketMoney);
		tv_pay_money=(TextView) findViewById(R.id.tv_pay_money);
		tv_notice=(TextView) findViewById(R.id.tv_notice);
		mScrollView=(ScrollView) findViewById(R.id.mScrollView);
		checkBox=(CheckBox) findViewById(R.id.checkBox);
		tv_yes=(TextView) findViewById(R.id.tv_yes);
	}

	/**
	 * The needCard, canUseCoupon and canUseLike flags count as on only when equal to "1", and
	 * equals is called on the field, so the action must supply them.
	 */
	private void initData(){
		tv_title.setText(mData.action.title);
		if(CommUtils.IntegerObject(mData.myLikeNum)>0){
			tv_good.setText(mData.myLikeNum+"个可用");
		}
		String serviceName;
		if(TextUtils.isEmpty(mData.action.serviceName)){
			serviceName="附加服务";
		}else{
			serviceName=mData.action.serviceName;
		}
		if(service!=null){
			tv_service.setText(serviceName+"："+service.label+" "+service.price+"元");
		}else{
			tv_service.setText(serviceName+"：无");
		}
		if(date!=null){
			travelPkid=date.pkid;
			tv_date.setText("活动时间："+date.startTimeStr);
		}
		if(mData.action.needCard.equals("1")){
			layout_idcard.setVisibility(View.VISIBLE);
		}else{
			layout_idcard.setVisibility(View.GONE);
		}
		guest=mData.guest;
		if(guest!=null){
			if(guest.checkName()){
				String gueststr="报名联系人："+mData.guest.guestName+" "+mData.guest.mobile+"\n";
				gueststr+="紧急联系人："+mData.guest.urgencyUser+" "+mData.guest.urgencyMobile;
				tv_person.setText(gueststr);
			}else{
				tv_person.setText("填写个人信息");
			}
			// A stored ID card locks the field and shows the edit icon; without one the field
			// stays editable and the save button is shown.
			if(guest.checkIdCard()){
				et_idcard.setText(guest.idCard);
				et_idcard.setEnabled(false);
				iv_edit.setVisibility(View.VISIBLE);
				tv_save.setVisibility(View.GONE);
			}else{
				et_idcard.setEnabled(true);
				iv_edit.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
			}
		}else{
			tv_person.setText("填写个人信息");
		}
		CommUtils.setImage(mData.action.img, iv_logo);
		if(mData.action.canUseCoupon.equals("1")){
			layout_ticket.setVisibility(View.VISIBLE);
		}else{
			layout_ticket.setVisibility(View.GONE);
		}
		if(mData.action.canUseLike.equals("1")){
			layout_good.setVisibility(View.VISIBLE);
		}else{
			layout_good.setVisibility(View.GONE);
		}
		// Shows the initial price before any coupon or like choice has been made.
		setPayMoney();
	}

	private void initListener(){
		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_idcard.setEnabled(true);
				iv_edit.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an 18-character value is accepted. It is written into guest, so the
				// submitted order carries it.
				String idcard=et_idcard.getText().toString();
				if(TextUtils.isEmpty(idcard)){
					Toast.makeText(JoinActionActivity.this, "请填写身份证号", Toast.LENGTH_SHORT).show();
				}else{
					if(idcard.length()==18){
						guest.idCard=idcard;
						et_idcard.setEnabled(false);
						iv_edit.setVisibility(View.VISIBLE);
						tv_save.setVisibility(View.GONE);
					}else{
						Toast.makeText(JoinActionActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		layout_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(JoinActionActivity.this, EditTravellerActivity.class);
				intent.putExtra("traveller", guest);
		        // Request code 101 is matched in onActivityResult to replace guest with the edited
		        // contact.
		        startActivityForResult(intent, 101);
			}
		});
		layout_ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventCountManager.onEvent(getBaseContext(), "activity_coupon");
				selectTicket();
			}
		});
		layout_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventCountManager.onEvent(getBaseContext(), "activity_heart");
				selectLike();
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Ticking or unticking the agreement re-evaluates whether the submit button is
				// enabled.
				initYesButton();
			}
		});
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventCountManager.onEvent(getBaseContext(), "activity_order_paybtn");
				// The checks run in order and only the first failing one shows a message. Unlike
				// initYesButton, they also require complete guest details and, when the action
				// needs one, an ID card.
				if(TextUtils.isEmpty(travelPkid)){
					Toast.makeText(JoinActionActivity.this, "请选择时间", Toast.LENGTH_LONG).show();
				}else if(guest==null){
					Toast.makeText(JoinActionActivity.this, "请添加报名人员", Toast.LENGTH_LONG).show();
				}else if(!guest.checkEmpty()){
					Toast.makeText(JoinActionActivity.this, "请完善报名人员信息", Toast.LENGTH_LONG).show();
				}else if(!guest.checkIdCard() && mData.action.needCard.equals("1")){
					Toast.makeText(JoinActionActivity.this, "请添加报名人员身份证", Toast.LENGTH_LONG).show();
				}else if(!checkBox.isChecked()){
					Toast.makeText(JoinActionActivity.this, "请同意免责条款", Toast.LENGTH_LONG).show();
				}else{
					showWaitDialog("请稍后");
					SubmitOrderPage page=new SubmitOrderPage(new BaseHttpUtils.HttpCallBack<String>() {

						@Override
						public void onSuccess(String data) {
							hideWaitDialog();
							// data is the id returned by the order request. With nothing to pay
							// the order is complete, so the success screen opens and this one
							// finishes. Otherwise this screen stays open until a PaySuccessEvent
							// or ToActionDetail event closes it.
							if (payMoney==0) {
								Toast.makeText(JoinActionActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(JoinActionActivity.this, PaySuccessActivity.class);
								intent.putExtra("title", mData.action.title);
								intent.putExtra("pkid", data);
								intent.putExtra("share_pkid", mData.action.pkid);
								intent.putExtra("desc", mData.action.desc);
								intent.putExtra("imgUrl", mData.action.img);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(JoinActionActivity.this, PayActivity.class);
								intent.putExtra("pkid", data);
								intent.putExtra("share_pkid", mData.action.pkid);
								intent.putExtra("title", mData.action.title);
								intent.putExtra("money", payMoney+"");
								intent.putExtra("desc", mData.action.desc);
								intent.putExtra("imgUrl", mData.action.img);
								startActivity(intent);
							}
						}

						@Override
						public void onFailure(String errCode, String errMsg) {
							hideWaitDialog();
							Toast.makeText(JoinActionActivity.this, errMsg, Toast.LENGTH_LONG).show();
						}
					});
					// The chosen service is copied onto the guest so it is serialized with the
					// traveller.
					if(guest!=null && service!=null){
						guest.serviceInfo=service.pkid;
						guest.serviceName=service.label;
						guest.serviceAccount=service.price;
					}
					ArrayList<GuestInfoData> travellers=new ArrayList<GuestInfoData>();
					travellers.add(guest);
					// The order takes a list of travellers as JSON, and it always holds just this
					// one guest.
					String guestInfos=JSONObject.toJSONString(travellers);
					// With type -1 the defaults "" and "0" are sent. With type 0 the action's
					// unlimitLikeUserNums is sent as the like count, and with type 1 it is goods.
					String isAllUseLike="",useLikeNum="0";
					if(type==0){
						isAllUseLike="1";
						useLikeNum=""+CommUtils.IntegerObject(mData.action.unlimitLikeUserNums);
					}else if(type==1){
						isAllUseLike="0";
						useLikeNum=""+goods;
					}
					page.post(page.getParams(mData.action.pkid,travelPkid,ecouponPkids,guestInfos,
							isAllUseLike,useLikeNum,account+"",payMoney+""));
				}
			}
		});
		tv_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(JoinActionActivity.this,WebActivity.class);
				intent.putExtra("url", BaseHttpUtils.getBaseUrl() + "/f/note");
				intent.putExtra("title", "报名须知");
				startActivity(intent);
			}
		});
	}

	/**
	 * Passes the current type so the selection screen can show it; the choice returns through
	 * SelectLikeEvent.
	 */
	private void selectLike(){
		if(mData!=null){
			Intent intent=new Intent(this,SelectLikeActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("data", mData);
			startActivity(intent);
		}
	}

	public void onEventMainThread(SelectLikeEvent event){
		type=event.type;
		int num=0;
		// num is integer division, guarded against a zero divisor. For example, 25 likes at 10 per
		// person gives num 2.
		if(CommUtils.IntegerObject(mData.action.unlimitLikeUserNums)!=0){
			num=CommUtils.IntegerObject(mData.myLikeNum)/CommUtils.IntegerObject(mData.action.unlimitLikeUserNums);
		}
		if(type==-1){
			tv_good.setTextColor(0xff959595);
			tv_good.setText("");
			setPayMoney();
		}else if(type==0){
			// Under the full option maxPerson is min(num, unlimitLikeUsersLeft), and any value
			// above 0 makes setPayMoney charge nothing, so the label shows the whole amount as the
			// discount.
			maxPerson=Math.min(num, CommUtils.IntegerObject(mData.unlimitLikeUsersLeft));
			tv_good.setTextColor(0xffe50039);
			tv_good.setText("-"+CommUtils.fomatMoney(amount)+"元");
			setPayMoney();
		}else{
			// Each like is worth 0.1, capped by the action limit and by the likes the user has.
			// For example, a limit of 30 with 12 likes gives goods 12, shown as -1.2元.
			goods=Math.min(CommUtils.IntegerObject(mData.action.limitLikeNumber)	,
					CommUtils.IntegerObject(mData.myLikeNum));
			tv_good.setTextColor(0xffe50039);
			tv_good.setText("-"+CommUtils.fomatMoney(""+goods*0.1f)+"元");
			setPayMoney();
		}
	}
	
	/**
	 * Closes this screen when a ToActionDetail event is posted.
	 */
	public void onEventMainThread(ToActionDetail event){
		finish();
	}

	/**
	 * Runs only after the agreement box changes or a contact is returned, so the button keeps its
	 * layout state until then.
	 */
	private void initYesButton(){
		if(TextUtils.isEmpty(travelPkid)){
			tv_yes.setEnabled(false);
			tv_yes.setClickable(false);
			tv_yes.setBackgroundColor(0xff888888);
		}else if(guest==null){
			tv_yes.setEnabled(false);
			tv_yes.setClickable(false);
			tv_yes.setBackgroundColor(0xff888888);
		}else if(!checkBox.isChecked()){
			tv_yes.setEnabled(false);
			tv_yes.setClickable(false);
			tv_yes.setBackgroundColor(0xff888888);
		}else{
			tv_yes.setEnabled(true);
			tv_yes.setClickable(true);
			tv_yes.setBackgroundColor(0xffe50039);
		}
	}

	/**
	 * The "max" extra is the action's coupon limit, and "select" restores the earlier selection.
	 */
	private void selectTicket(){
		Intent intent=new Intent(this,SelectTicketActivity.class);
		intent.putExtra("max", CommUtils.IntegerObject(mData.action.useCouponNumber));
		intent.putExtra("select", select);
		startActivity(intent);
	}
	public void onEventMainThread(SelectTicketEvent event){
		// A zero total clears the label. This also replaces the available-count text set by
		// loadData.
		ticketMoney=event.ticketMoney;
		ecouponPkids=event.ecouponPkids;
		if(ticketMoney>0){
			tv_ticketMoney.setTextColor(0xffe50039);
			tv_ticketMoney.setText("-"+CommUtils.fomatMoney(""+ticketMoney)+"元");
		}else{
			tv_ticketMoney.setTextColor(0xff959595);
			tv_ticketMoney.setText("");
		}
		select=event.select;
		setPayMoney();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
		    if (101 == requestCode) {
		        GuestInfoData guestInfo = (GuestInfoData) data.getSerializableExtra("mData");
		        if(guest!=null){
		        	// The editor's result replaces the guest object, so the ID card saved on this
		        	// screen is carried over onto it.
		        	guestInfo.idCard=guest.idCard;
		        }
		        guest=guestInfo;
		        if (guest!=null) {
					String gueststr="报名联系人："+guest.guestName+" "+guest.mobile+"\n";
					gueststr+="紧急联系人："+guest.urgencyUser+" "+guest.urgencyMobile;
					tv_person.setText(gueststr);
				}
		        setPayMoney();
		        initYesButton();
		    }
		}
	}

	/**
	 * For example, amount "100", service price "20", coupons 15 and type 1 with goods 12 give 120
	 * - 15 - 1.2 = 103.8. Type 0 with maxPerson above 0 gives 0, and any negative result is
	 * clamped to 0. account stays at 120 whatever the discounts.
	 */
	private void setPayMoney(){
		float money=CommUtils.floatObject(amount);
		if(service!=null){
			money+=CommUtils.floatObject(service.price);
		}
		money-=ticketMoney;
		if(type==1){
			money-=goods*0.1f;
		}
		if(maxPerson>0 && type==0){
			money=0;
		}
		if(money<=0){
			money=0;
		}
		payMoney=money;
		float accountSum=CommUtils.floatObject(amount);
		if(service!=null){
			accountSum+=CommUtils.floatObject(service.price);
		}
		account=accountSum;
		tv_price.setText("￥"+CommUtils.formatFloat(money));
		tv_pay_money.setText(CommUtils.formatFloat(money)+"元");
	}
	
	/**
	 * Requests coupons with parameter "1" and, if any come back, shows how many are available.
	 * Failures are ignored and leave the label unchanged.
	 */
	private void loadData() {
		GetTicketPage page=new GetTicketPage(new BaseHttpUtils.HttpCallBack<ArrayList<TicketData>>() {

			@Override
			public void onSuccess(ArrayList<TicketData> data) {
				if(data.size()>0){
					tv_ticketMoney.setTextColor(0xff959595);
					tv_ticketMoney.setText(data.size()+"张可用");
				}
			}

			@Override
			public void onFailure(String errCode, String errMsg) {
			}
		});
		page.post(page.getParams("1"));
		
	}
	
	/**
	 * Closes this screen once payment succeeds elsewhere.
	 */
	public void onEventMainThread(PaySuccessEvent event){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so that events are no longer delivered to the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
