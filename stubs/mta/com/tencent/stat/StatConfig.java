// Plain stand-in for the Tencent MTA statistics SDK, which can't be had here: own code, written
// from the app's calls. Nothing is sent anywhere, and a custom property answers its default.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void init(Context context) {
    }

    public static void setDebugEnable(boolean debug) {
    }

    /** No remote configuration is fetched, so every property has its default value. */
    public static String getCustomProperty(String key, String defaultValue) {
        return defaultValue;
    }
}
