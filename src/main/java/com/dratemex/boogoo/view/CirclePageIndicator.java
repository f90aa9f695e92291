/*
 * Everything is sized from one radius of 3dp. Each dot is two radii wide and neighbours are one
 * radius apart, so centres sit three radii apart. onDraw places the filled dot at currentPage plus
 * pageOffset along that row.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A row of dots, one per page of the pager it follows, centred in the view; the current page's dot
 * is filled and slides along while the pager is dragged. setViewPager(null) detaches it, and it
 * then draws nothing.
 */
public class CirclePageIndicator extends BasePageIndicator {
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        // Unselected dots are translucent white, drawn under the opaque white current dot.
        pagePaint.setColor(0x88ffffff);
        fillPaint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 3;
        // For 3 dots of radius 6 the row is 3 * 12 + 2 * 6 = 48 wide, centred in the padded width;
        // adding one radius moves left to the first dot's centre.
        float rowWidth = count * 2 * radius + (count - 1) * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
        }
        // At page 1 with offset 0.5 the filled dot sits at left + 1.5 * step, halfway between dots
        // 1 and 2.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The extra pixel makes up for casting the float size down to int.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
