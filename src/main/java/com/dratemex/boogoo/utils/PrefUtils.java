/*
 * Every getter and setter opens the same private preferences file. Setters use apply(), which
 * updates the in-memory values at once and writes them to disk in the background.
 */
package com.dratemex.boogoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's small settings, in one SharedPreferences file. */
public class PrefUtils {
    private static final String NAME = "boogoo";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Answers defValue only when the key is absent; a key saved with another type throws
     * ClassCastException.
     */
    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
