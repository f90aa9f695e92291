// Plain stand-in for the Huawei push agent, which can't be had here: own code, written from the
// app's calls. Asking for a token does nothing; no push arrives.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
