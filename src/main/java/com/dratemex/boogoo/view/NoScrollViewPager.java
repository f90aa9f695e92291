package com.dratemex.boogoo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off: after setIntercept(false) it neither takes touches
 * from its pages nor turns a drag into a page change, so the page gets them all. setCurrentItem
 * still works.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean intercept = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return intercept && super.onTouchEvent(ev);
    }
}
