/*
 * Rounds a bitmap's corners for Glide. transform paints the source through a clamped BitmapShader
 * as a round rectangle onto an ARGB_8888 bitmap of the same size. getId keys Glide's cache by the
 * radius factor.
 */
package com.dratemex.boogoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a bitmap. The corner radius is radiusFactor
 * times the shorter side, so 0.5f gives a circle.
 */
public class BitmapRoundTransformation extends BitmapTransformation {

    private float radiusFactor;

    public BitmapRoundTransformation(Context context, float radiusFactor) {
        super(context);
        this.radiusFactor = radiusFactor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size and ignores outWidth and outHeight; a pooled bitmap of
        // matching size is reused when available.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // For example, a 200x100 image with factor 0.5 gets radius 50, so both short sides become
        // full semicircles.
        float radius = Math.min(width, height) * radiusFactor;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Including the factor keeps cached results for different radii apart.
        return "BitmapRoundTransformation" + radiusFactor;
    }
}
