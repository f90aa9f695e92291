/*
 * Gives each adapter row a swipe-left menu and settles the swipe when the finger lifts. A touch
 * goes through onDown, which records where it started and which row it hit, then startSwipe, which
 * decides whether the move is a swipe. During a swipe, onTouchEvent scrolls that row and, on the
 * lift, leaves it fully open or closed. The fields touchRow, openRow and swiping carry this state
 * from one event to the next. RowAdapter builds and reuses the SwipeRow wrappers, and each
 * SwipeRow gets its menu from the creator once, when it is made.
 */
package com.dratemex.boogoo.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can be swiped left to show their menu buttons. Each row of the adapter is
 * wrapped in a row layout that holds the row and, to its right, the menu the creator made for it;
 * swiping scrolls that row layout. Header and footer views are not wrapped and do not swipe.
 * A button tap reports the row's position in the list, as item taps do (header views counted).
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the row open; false, or no listener at all, closes it after the tap.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private final int touchSlop;
    /**
     * Where the last ACTION_DOWN landed, in the list's coordinates; startSwipe and the drag
     * measure from here.
     */
    private float downX, downY;
    /**
     * The row's scrollX when the swipe began, so dragging an already open row continues from its
     * open offset instead of jumping to 0.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * The SwipeRow under the finger at ACTION_DOWN; null over a header, footer or empty space,
     * which is why those never swipe.
     */
    private SwipeRow touchRow;
    /**
     * The row left open by the last settle; the next down on any other spot scrolls it shut in
     * onDown.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped, so clearing the adapter still works.
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here as well, because when a child view takes the down, the list's
        // onTouchEvent never sees it; returning true on a swiping move takes the rest of the
        // gesture from the child.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && (swiping || startSwipe(ev))) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping || startSwipe(ev)) {
                    // The drag distance is added to the start offset and clamped to [0,
                    // menuWidth]. With down at x=300, startScroll 0, finger at 220 and a 150 px
                    // menu, x=80 and the row scrolls 80; a drag to the right gives a negative x
                    // and stays at 0.
                    int x = startScroll + (int) (downX - ev.getX());
                    touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuWidth())), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row settles open when it was dragged past half of its menu.
                    boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                    // With a 150 px menu, scrollX 80 is past 75, so the row snaps to 150 and
                    // becomes openRow.
                    touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition counts header views too, so subtracting the first visible position gives
        // the child index on screen.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // Touching anywhere but the open row closes it.
        if (openRow != null && openRow != touchRow) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    /**
     * A mostly horizontal move past the touch slop on a row with a menu starts a swipe; the list
     * is told to cancel its own handling of the gesture.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // menuWidth is 0 when the creator added no items, or before the row's first measure, so
        // such rows never start a swipe. With slop 16, dx=-20 and dy=5 starts one, while dx=-20
        // and dy=25 leaves the gesture to the list.
        if (touchRow == null || touchRow.menuWidth() == 0
                || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(dy)) {
            return false;
        }
        swiping = true;
        startScroll = touchRow.getScrollX();
        // Keeps ancestors such as a pager from taking the rest of the gesture away from the swipe.
        getParent().requestDisallowInterceptTouchEvent(true);
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // A cancelled copy of the move is fed to ListView's own handling, so it drops its pressed
        // row, pending click and fling tracking; the copy is recycled because obtain allocated it.
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /** A row of the adapter with its menu laid out just past its right edge. */
    private class SwipeRow extends ViewGroup {
        View content;
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        int position;

        SwipeRow(Context context) {
            super(context);
            // The creator runs once per SwipeRow. Rows reused through convertView keep the menu
            // they were built with, so a creator set later only reaches rows made after it.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean handled = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position + getHeaderViewsCount(), menu, index);
                        if (!handled) {
                            close();
                        }
                    }
                });
                // item.width is used as pixels; a width of 0 leaves that button invisible and adds
                // nothing to menuWidth.
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        int menuWidth() {
            // This is the measured width, not the laid-out width, so it reads 0 until the row has
            // been measured once.
            return menuView.getMeasuredWidth();
        }

        void close() {
            scrollTo(0, 0);
            // Only this row is forgotten as openRow; another open row stays tracked.
            if (openRow == this) {
                openRow = null;
            }
        }

        void setContent(View view) {
            // When the wrapped adapter hands back the same view it was given for reuse, it is not
            // removed and re-added. Index 0 keeps the content ahead of menuView among the
            // children.
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(content, 0);
            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            // ListView can measure rows with an UNSPECIFIED width; the content's own width is used
            // then.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            // The menu is measured with no width limit, so its buttons take their item widths, and
            // exactly at the content's height so buttons fill the row vertically.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, b - t);
            // The menu sits just past the right edge, hidden at scrollX 0 and fully shown once
            // scrollX equals menuWidth.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Hands every call to the adapter that was set, and wraps its row views in SwipeRows. */
    private class RowAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView recycles per getItemViewType, which is passed through, so a convertView
            // from this adapter is a SwipeRow, and its old content is offered back to the wrapped
            // adapter for reuse.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            // Kept for the button's click listener, which reads it when tapped; a recycled row is
            // rebound to its new position here.
            row.position = position;
            // A row bound again, e.g. after the data changed, starts closed.
            row.close();
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches
            // the list without passing through this wrapper.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
