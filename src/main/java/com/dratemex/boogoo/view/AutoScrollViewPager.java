package com.dratemex.boogoo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves on to the next page every few seconds, going back to the first after the
 * last. onResume() (re)starts it; it only runs while the adapter has two pages or more, pauses
 * while a finger is on it, and stops when the view is detached.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 4000;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() == null || getAdapter().getCount() < 2) {
                return;
            }
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        removeCallbacks(scrollNext);
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            postDelayed(scrollNext, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(scrollNext);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            onResume();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }
}
