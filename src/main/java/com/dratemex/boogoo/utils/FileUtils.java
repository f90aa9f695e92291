package com.dratemex.boogoo.utils;

import com.dratemex.boogoo.base.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's folders, under its own files folder: ROOT for stored data, TEMP for photos being picked or cropped. */
public class FileUtils {
    public static final String ROOT = App.getInstance().getFilesDir().getAbsolutePath() + File.separator + "boogoo";
    public static final String TEMP = ROOT + File.separator + "temp" + File.separator;

    public static void initFolder() {
        makesureFileExist(ROOT);
        makesureFileExist(TEMP);
    }

    public static void makesureFileExist(String dir) {
        File file = new File(dir);
        if (!file.exists())
            file.mkdirs();
    }

    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }
}
