// Stand-in for the status-bar-compat library (com.githang.statusbar), which can't be had here: own
// code, written from the app's calls.
package com.githang.statusbar;

import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Sets or clears the window's translucent status bar flag. */
    public static void setTranslucent(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
