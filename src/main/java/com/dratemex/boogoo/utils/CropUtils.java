package com.dratemex.boogoo.utils;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dratemex.boogoo.base.App;

import java.io.File;

/**
 * The system crop of a picked or taken photo: a square, written as a JPEG into the app's cache folder.
 * invokeSystemCrop makes the intent and a new output file; the caller reads that file's path back
 * with getPath(false) once the crop returns RESULT_OK.
 */
public class CropUtils {
    private static final int SIZE = 640;
    private static String path;

    public static Intent invokeSystemCrop(Uri uri) {
        File out = new File(getPath(true));
        Uri outUri;
        if (Build.VERSION.SDK_INT >= 24) {
            outUri = FileProvider.getUriForFile(App.getInstance(), "com.dratemex.boogoo.fileprovider", out);
        } else {
            outUri = Uri.fromFile(out);
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SIZE);
        intent.putExtra("outputY", SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** The crop's output file: a new one in the cache folder when newFile is true, else the last one made. */
    public static String getPath(boolean newFile) {
        if (newFile || path == null) {
            path = new File(App.getInstance().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        return path;
    }
}
