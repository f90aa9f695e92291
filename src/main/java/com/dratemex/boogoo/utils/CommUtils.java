/*
 * Static helpers with no shared state. They cover image loading through Universal Image Loader and
 * parsing of backend number strings that fall back to 0. They also cover birthday-to-age and
 * star-sign lookup, masking of phone and ID numbers, and a login check that opens the login
 * screen. The rest decode, save and size-limit bitmaps.
 */
package com.dratemex.boogoo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.view.DatePickerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Helpers shared by the screens: images, numbers and money from the backend's strings, dates, the login gate. */
public class CommUtils {

    public static void setImage(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv);
    }

    public static void setImage(String url, ImageView iv, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    /** gender "1" is a man, "2" a woman; any other value hides the sign. */
    public static void setSex(String gender, ImageView iv) {
        if ("1".equals(gender)) {
            iv.setImageResource(R.drawable.global_male);
            iv.setVisibility(View.VISIBLE);
        } else if ("2".equals(gender)) {
            iv.setImageResource(R.drawable.global_female);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Whole numbers are parsed first. Text that Integer.valueOf rejects goes through floatObject
     * and is truncated, so "3.7" gives 3 and null or unparsable text gives 0.
     */
    public static Integer IntegerObject(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return (int) floatObject(s);
        }
    }

    /**
     * Null, blank or non-integer text, including "3.5", gives 0.
     */
    public static long LongObject(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null or unparsable text gives 0, which callers cannot tell apart from a real zero.
     */
    public static float floatObject(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A birthday "yyyy-MM-dd" (a time after it is ignored); null when it is no date. */
    public static Date StringToDate(String s) {
        try {
            // Non-lenient parsing rejects impossible days such as February 30 and returns null
            // instead of rolling the date into March.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            return format.parse(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Full years from the date to today; 0 for no date. */
    public static int getAge(Date birthday) {
        if (birthday == null)
            return 0;
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Takes the year difference minus one if this year's birthday has not yet come. For
        // example, someone born on 15 June is 23 when checked on 14 June 24 years later, and 24 on
        // 15 June.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
            age--;
        // A future birthday gives 0 instead of a negative age.
        return Math.max(age, 0);
    }

    /** The star sign of a birthday "yyyy-MM-dd", by DatePickerView's table; "" for no date. */
    public static String getConstellation(String birthday) {
        // Null becomes "", which StringToDate turns into null, so both end in the "" result.
        Date date = StringToDate(birthday == null ? "" : birthday);
        if (date == null)
            return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH is Calendar's zero-based month, passed as is to DatePickerView's table.
        int index = DatePickerView.getConstellation(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return App.getResString(DatePickerView.constellationArr[index]);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 11dp at density 1.5 is 16.5, and
        // adding 0.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Money without trailing zeros: "12.50" gives 12.5, "8.00" gives 8. */
    public static String fomatMoney(String money) {
        return formatFloat(floatObject(money));
    }

    public static String formatFloat(float value) {
        // "0.##" keeps at most two decimals, rounds half-even by DecimalFormat's default and drops
        // trailing zeros; the default locale chooses the decimal separator.
        return new DecimalFormat("0.##").format(value);
    }

    /** Seconds as minutes and seconds, "mm:ss". */
    public static String fomatSecondTime(int seconds) {
        // For example, 125 gives "02:05"; minutes are not capped at 59, so 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getPhoneHideString(String phone) {
        return hide(phone, 3, 4);
    }

    public static String getIdCardHideString(String idCard) {
        return hide(idCard, 4, 4);
    }

    /**
     * Keeps head leading and tail trailing characters and stars the rest, so "abcdefghijk" with 3
     * and 4 gives "abc****hijk". A null string, or one too short to hide anything, comes back
     * unchanged.
     */
    private static String hide(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail)
            return s;
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++)
            sb.append('*');
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    /** True with a stored user; without one, opens the login screen and answers false. */
    public static boolean isLogin(Context context) {
        if (UserManager.getInstance().getUserData() != null)
            return true;
        Intent intent = new Intent(context, LoginActivity1.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getImageWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Decodes the picture at the uri, scaled down by powers of two to about maxWidth. */
    public static Bitmap initImage(Context context, Uri uri, int maxWidth) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The first pass reads only the size. sample doubles while halving once more still
            // leaves at least maxWidth. For width 4000 and maxWidth 1000, it goes to 2 (2000),
            // then 4 (1000), and stops because 500 < 1000. A maxWidth of 0 or less keeps 1.
            while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                sample *= 2;
            // The second pass decodes the pixels; the stream is reopened because the bounds pass
            // already read the first one.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // A failure to open or read the uri gives null, as does a decode that yields nothing.
            return null;
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The bitmap as PNG bytes, halved in size until they fit in maxKb. */
    public static byte[] checkPNGImageSize(Bitmap bitmap, int maxKb) {
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Stops once the bytes fit within maxKb*1024 or the width is below 2 and cannot halve
            // again. Each pass halves both sides, so an 800x600 image over the limit tries 400x300
            // next.
            if (out.size() <= maxKb * 1024 || bitmap.getWidth() < 2)
                return out.toByteArray();
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        }
    }
}
