/*
 * Draws the 27 labels in equal rows filling its height and maps a touch's y to the same rows.
 * touchIndex remembers the last row reported, so a drag reports only on entering a new row and UP
 * or CANCEL can repeat it once.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside a contact list: "#" then A to Z from top to bottom. Touching or dragging
 * over it reports the letter under the finger with isTouch true; lifting the finger reports the
 * last letter again with isTouch false.
 */
public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouch, String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns the 20dp default width into pixels.
     */
    private final float density;
    private OnTouchLetterChangeListenner listener;
    /**
     * -1 while no touch is in progress; UP or CANCEL then reports nothing.
     */
    private int touchIndex = -1;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width defaults to 20dp; the height takes what the parent offers.
        setMeasuredDimension(resolveSize((int) (20 * density), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) LETTERS.length;
        // Text gets 80% of a row but no more than 12sp; e.g. 20px rows give 16px text unless 12sp
        // is smaller.
        paint.setTextSize(Math.min(rowHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            // Since ascent is negative, subtracting ascent and descent centres the glyphs within
            // each row.
            float baseline = rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 540px, a touch at y = 95 gives 95 / 540 * 27 = 4.75, so row 4, "D".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamped because a drag can leave the view above or below, giving an index under 0 or
        // past "Z".
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onTouchLetterChange(true, LETTERS[index]);
                    }
                }
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && touchIndex >= 0) {
                    listener.onTouchLetterChange(false, LETTERS[touchIndex]);
                }
                touchIndex = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
