/*
 * Lays out every adapter item side by side, shifted left by scrollX, and rebuilds all of them on
 * each layout pass. A GestureDetector turns drags into changes of scrollX followed by a new
 * layout, and turns taps into item clicks found by hit-testing the laid-out children. The
 * data-change observer also just requests a layout, so scrolling and data changes share the one
 * rebuild path in onLayout.
 */
package com.welmevan.keyboard.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways. A tap on an item
 * goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled from the start, kept between 0 and maxScroll by onScroll and reset to 0 by
     * setAdapter.
     */
    private int scrollX;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };
    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector reports the scrolls and taps that follow only if the down is
                // accepted.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the last scroll event, positive when the finger moves
                // left. Example: scrollX 100, dx 30, content 500 wide in a 320 view gives min(130,
                // 180) = 130.
                scrollX = Math.max(0, Math.min(scrollX + (int) dx, maxScroll()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // A child's index equals its adapter position because onLayout adds one child
                    // per item, in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && getOnItemClickListener() != null) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must not be null.
        adapter.registerDataSetObserver(observer);
        scrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return 0;
    }

    private int maxScroll() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        // Sums the widths measured in the last layout, so the limit only catches up after a layout
        // has run.
        return Math.max(0, width - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child is dropped and requested from the adapter again, with no view to recycle.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int x = -scrollX;
        int height = bottom - top;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams() != null ? child.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, params, true);
            // A positive width is measured exactly; otherwise the child picks its own width.
            // Height is capped at this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(params.width, 0), params.width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(params.height > 0 ? Math.min(params.height, height) : height,
                            params.height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
