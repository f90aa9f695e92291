package com.dratemex.boogoo.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its own instance for the code that has no Context at hand, sets up the
 * image loader and hands out its display options.
 */
public class App extends Application {
    public static final String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APP_KEY";

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(getEmptyOption()).build());
    }

    public static App getInstance() {
        return instance;
    }

    public static String getResString(int resId) {
        return instance.getString(resId);
    }

    /** Caches in memory and on disk, shows nothing while loading or on failure. */
    public static DisplayImageOptions getEmptyOption() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /** As getEmptyOption, and clears the view before it loads, so an old picture never stays. */
    public static DisplayImageOptions getHttpEmptyOption() {
        return new DisplayImageOptions.Builder().cloneFrom(getEmptyOption()).resetViewBeforeLoading(true).build();
    }

    /** Shows the given drawable while loading, for an empty URL and on failure. */
    public static DisplayImageOptions getDefaultLogo(int drawableRes) {
        return new DisplayImageOptions.Builder().cloneFrom(getEmptyOption()).showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes).build();
    }
}
