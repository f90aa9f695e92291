package com.dratemex.boogoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;

/**
 * Holds the top view, the tab bar (indicator) and the pager one under the other; the pager, last,
 * takes the height that is left. The list inside the pager (id_stickynavlayout_innerscrollview)
 * does the scrolling, so this layout can scroll up exactly when that list can, which is what a
 * pull-to-refresh frame around it asks.
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int last = getChildCount() - 1;
        if (last < 0) {
            return;
        }
        int rest = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < last; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                rest -= getChildAt(i).getMeasuredHeight();
            }
        }
        View pager = getChildAt(last);
        pager.measure(MeasureSpec.makeMeasureSpec(pager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        View inner = findViewById(R.id.id_stickynavlayout_innerscrollview);
        return inner != null && inner.canScrollVertically(direction);
    }
}
