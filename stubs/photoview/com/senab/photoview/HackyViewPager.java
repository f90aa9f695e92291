// Stand-in for the HackyViewPager of the PhotoView sample, which can't be had here: own code,
// written from the app's calls. A ViewPager for zoomable photos, whose multi-touch gestures can
// make ViewPager's onInterceptTouchEvent throw IllegalArgumentException ("pointerIndex out of
// range"); that exception is swallowed and the touch is not intercepted.
package com.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
