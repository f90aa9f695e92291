/*
 * setViewPager registers this view as the pager's page-change listener. Each event then updates
 * currentPage and pageOffset, redraws, and is forwarded to the listener from
 * setOnPageChangeListener. Subclasses draw from currentPage, pageOffset and getCount().
 */
package com.dratemex.boogoo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * What both page indicators share: they follow the pager they are given (setViewPager(null)
 * detaches them), redraw as it moves, and pass its page events on to their own listener.
 */
abstract class BasePageIndicator extends View implements PageIndicator {
    /**
     * Null until setViewPager is called; setCurrentItem needs it set.
     */
    protected ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    protected int currentPage;
    protected float pageOffset;
    /**
     * Last state from onPageScrollStateChanged; it starts at 0, which equals SCROLL_STATE_IDLE.
     */
    private int scrollState;

    BasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero without a pager or adapter, so subclasses then see no pages.
     */
    protected int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Clears the old pager's listener only when switching to a different pager, so it stops
        // calling this view.
        if (mViewPager != null && mViewPager != view) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(this);
            currentPage = mViewPager.getCurrentItem();
        }
        // Resets the offset so a drag on the old pager does not carry over; requestLayout lets the
        // size follow the new page count.
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is dragging or settling, onPageScrolled already moves currentPage, so a
        // selection then does not make it jump ahead.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
