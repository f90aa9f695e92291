// Plain stand-in for the Xiaomi push SDK, which can't be had here: own code, written from the
// app's calls. Registration does nothing; no push arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
