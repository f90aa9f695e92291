/*
 * getSize fixes the drawable's bounds to a square as wide as the text size and copies the paint's
 * font metrics; draw then centres that square between the line's top and bottom.
 */
package com.dratemex.boogoo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A small picture set into a line of text in place of a character, sized to the text and
 * centred on the line.
 */
public class StickerSpan extends ImageSpan {

    public StickerSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // Rounds the text size to whole pixels, e.g. 42.6px gives 43.
        int size = (int) (paint.getTextSize() + 0.5f);
        drawable.setBounds(0, 0, size, size);
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Copying the font's own metrics keeps the line as tall as plain text instead of
            // growing to fit the picture.
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // With top 0, bottom 50 and a 42px picture, drawing starts at 0 + (50 - 42) / 2 = 4.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
