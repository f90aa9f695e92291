// Plain stand-in for the Alipay SDK, which can't be had here: own code, written from the app's
// calls. This is billing, so it never pays: every payment answers as a user who cancelled
// (resultStatus 6001), and nothing here can make it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
