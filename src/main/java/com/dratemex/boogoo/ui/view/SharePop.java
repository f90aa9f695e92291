/*
 * Shows a full-screen popup grid of share actions for one activity record and carries out the one
 * tapped. The actions are sending a web page to WeChat as a chat or timeline message, opening a
 * friend-share screen, copying the page link, or collecting the activity. initPopuptWindow builds
 * the popup and must be called before showPopupWindow. A tap on a grid item dismisses the popup
 * and dispatches by position, and a touch on the popup's root view dismisses it. share maps
 * positions to actions by index, so the adapter's item order must match those indices.
 */
package com.dratemex.boogoo.ui.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.netbean.ActionDetailData;
import com.dratemex.boogoo.network.CollectionActionPage;
import com.dratemex.boogoo.ui.ShareFriendActionActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharePop {

	private Activity mContext;
	private ActionDetailData mData;
	private PopupWindow popupWindow;
	
	
	public SharePop(Activity context,ActionDetailData data){
		mContext = context;
		mData = data;
	}
	
	 /**
	  * @Description 显示PopupWindow控件
	  */
	 public void showPopupWindow() {
	  // Anchors the popup to the bottom of the activity's decor view with no offset. A second call
	  // while it is showing does nothing.
	  if (!popupWindow.isShowing()) {
	   popupWindow.showAtLocation(mContext.getWindow().getDecorView(),
		     Gravity.BOTTOM, 0, 0);
	  }
	 }
	
	 
	 public void initPopuptWindow() {
	  View popupWindow_view = mContext.getLayoutInflater().inflate(R.layout.pop_share,null, false);
	  GridView listView = (GridView) popupWindow_view.findViewById(R.id.mGridView);
	  ShareAdapter adapter = new ShareAdapter(mContext);
	  listView.setAdapter(adapter);
	  listView.setOnKeyListener(new View.OnKeyListener() { 
	   @Override
	   public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
	    // Returning false leaves key events, including back, to normal handling.
	    return false;
	   }
	  });
	  
	  // 创建一个PopuptWindow对象
	  popupWindow = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
	  // 背景色
	  ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
	  popupWindow.setOutsideTouchable(true);
	  // 设置PopupWindow外部区域是否可触摸，需要设置setFocusable和setBackgroundDrawable,两个方法.
	  popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
	   @Override
	   public boolean onTouch(View arg0, MotionEvent arg1) {
	    // The root view fills the window, so any touch that reaches it dismisses the popup.
	    // Returning false lets the touch carry on.
	    if (popupWindow != null && popupWindow.isShowing()) {
	     popupWindow.dismiss();
	    }
	    return false;
	   }
	  });
	  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   @Override
	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	    // Dismisses before dispatching, so the popup is closed even when the chosen action opens
	    // another screen.
	    if (popupWindow.isShowing()) {
	     popupWindow.dismiss();
	    }
	    // arg2 is the tapped position. For example, position 1 shares to the timeline, and any
	    // position above 4 does nothing.
	    share(arg2);
	   }
	  });
	  popupWindow.setFocusable(true);
	  popupWindow.setTouchable(true);
	}
	 
	 
	 private void share(int i) {
		 switch (i) {
		case 0://微信
			ShareToWeixin(0);
			break;
		case 1://朋友圈
			ShareToWeixin(1);
			break;
		case 2://分享给好友
			// The whole record is passed as an extra under the key mData.
			Intent intent = new Intent(mContext, ShareFriendActionActivity.class);
			intent.putExtra("mData", mData);
			mContext.startActivity(intent);
			break;
		case 3://复制链接
			copy();
			break;
		case 4://收藏活动
			collection();
			break;

		default:
			break;
		}
	}
	 
	private void copy(){
		// Builds the link from the record's pkid, the same address shared to WeChat.
		ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE); 
        // 将文本内容放到系统剪贴板里。
        cm.setText("https://main.app.example/f/"+mData.pkid+"/activity"); 
        Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
	}
	
	private void ShareToWeixin(final int type){
		// Sharing waits for the cover image to load at 150 by 150. The failure and cancel
		// callbacks are empty, so if loading fails nothing is sent.
		ImageLoader.getInstance().loadImage(mData.img, 
				new ImageSize(150, 150), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// 通过WXAPIFactory工厂，获取IWXAPI的实例
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

				// 初始化一个WXWebpageObject对象，填写分享的网页地址
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "https://main.app.example/f/"+mData.pkid+"/activity";
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = (mData.title);
				msg.description = (mData.desc);
				// The loaded bitmap is passed to CommUtils.checkPNGImageSize with the argument 32
				// to produce the thumbnail bytes.
				msg.thumbData = CommUtils.checkPNGImageSize(arg2,32);
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// 调用api接口发送数据到微信
				if(type == 0){
					// A type of 0 selects the chat scene; any other value, 1 from share, selects
					// the timeline.
					req.scene = SendMessageToWX.Req.WXSceneSession;
				}else{
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				api.sendReq(req);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		
	} 
	
	private void collection(){
		if(mData == null){
			return;
		}
		
		// Posts only when the flag is "0". On success the flag becomes "1", so a second tap on the
		// same record sends nothing.
		if(mData.isMyAttention.equals("0")){
			CollectionActionPage collectionActionPage = new CollectionActionPage(new BaseHttpUtils.HttpCallBack<String>() {
				
				@Override
				public void onSuccess(String data) {
					mData.isMyAttention = "1";
					// The string the server returns is shown as the toast text.
					Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFailure(String errCode, String errMsg) {
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				}
			});
			collectionActionPage.post(collectionActionPage.getParams(mData.pkid));
		}
	}

}
