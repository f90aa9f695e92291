/*
 * Reads this app's own version code and name from the package manager, answering 0 or "" when the
 * lookup throws.
 */
package com.dratemex.boogoo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageAndDeviceUtils {
    private static PackageInfo info(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : info.versionName;
    }
}
