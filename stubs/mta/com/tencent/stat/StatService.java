// Plain stand-in for the Tencent MTA statistics SDK, which can't be had here: own code, written
// from the app's calls. Starting the service does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
    }
}
