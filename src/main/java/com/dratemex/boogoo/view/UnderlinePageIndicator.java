package com.dratemex.boogoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A line under the current page's slot: the view's width is split into one slot per page, and the
 * line slides along with the pager. With the reset line on (the default) the line is half a slot
 * wide and centred in it; setResetLine(false) keeps it the full width of the slot.
 */
public class UnderlinePageIndicator extends BasePageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resetLine = true;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff33b5e5);
    }

    public void setSelectedColor(int selectedColor) {
        paint.setColor(selectedColor);
        invalidate();
    }

    public void setResetLine(boolean resetLine) {
        this.resetLine = resetLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getCount() == 0) {
            return;
        }
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) getCount();
        float left = getPaddingLeft() + slot * (currentPage + pageOffset);
        float inset = resetLine ? slot / 4 : 0;
        canvas.drawRect(left + inset, getPaddingTop(), left + slot - inset, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
