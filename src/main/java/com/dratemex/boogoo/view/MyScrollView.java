/*
 * Only one listener is kept; with none set, nothing is reported, onBottom included.
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling, and reports onBottom when a downward scroll reaches
 * the end of its content.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

        void onBottom();
    }

    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            // y above oldy means scrolling toward the end, and canScrollVertically(1) false means
            // no room is left below, so onBottom fires on the change that reaches the bottom, not
            // when scrolling back up from it.
            if (y > oldy && !canScrollVertically(1)) {
                scrollViewListener.onBottom();
            }
        }
    }
}
