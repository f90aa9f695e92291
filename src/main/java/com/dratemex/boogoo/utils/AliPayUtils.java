package com.dratemex.boogoo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AliPayUtils {

	/**
	 * The SDK call blocks, so it runs off the main thread. Its result string reaches handler as
	 * message 101, which the caller reads with PayResult.
	 */
	public static void toPay(final Activity activity, final String orderInfo, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = 101;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
