package com.dratemex.boogoo.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears what the app keeps only to save time: its cache folders (the image cache among them) and
 * the photos left in FileUtils.TEMP. The stored user and other data stay.
 */
public class DataCleanManager {

    /** Deletes the cached files and answers how much was freed, e.g. "0B", "512B", "1.5KB", "2.25MB". */
    public static String cleanApplicationData(Context context) {
        long size = deleteContents(context.getCacheDir());
        size += deleteContents(context.getExternalCacheDir());
        size += deleteContents(new File(FileUtils.TEMP));
        return getFormatSize(size);
    }

    /** Deletes everything under dir, keeping dir itself; answers the bytes of the files deleted. */
    private static long deleteContents(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return 0;
        for (File file : files) {
            if (file.isDirectory()) {
                size += deleteContents(file);
                file.delete();
            } else {
                long length = file.length();
                if (file.delete())
                    size += length;
            }
        }
        return size;
    }

    /** Bytes below 1024 as "B", then KB, MB and GB with up to two decimals. */
    private static String getFormatSize(long size) {
        if (size < 1024)
            return size + "B";
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return CommUtils.formatFloat((float) value) + units[unit];
    }
}
