/*
 * Makes a LinearLayoutManager size its RecyclerView to the items it holds whenever the parent does
 * not fix a size. onMeasure walks every adapter position and has measureScrapChild fetch, measure
 * and recycle each view. It sums the sizes along the scroll axis and takes the cross-axis size
 * from the first item, with the shared two-slot array carrying each result back.
 */
package com.welmevan.yourmojiapp.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output filled by measureScrapChild and read right after each call: slot 0 holds
     * width and slot 1 height, both including decorations and margins.
     */
    private int[] mMeasuredDimension = new int[2];

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Measures every item so that the layout can size itself to its content
     * when the given specs are not exact.
     * @param recycler
     * @param state
     * @param widthSpec
     * @param heightSpec
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // With no items the loop never runs and both sizes stay 0. For a vertical list whose items
        // are 40, 50 and 60 pixels high, height ends at 150 and width is the first item's width.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // The scroll axis gets an UNSPECIFIED spec, so each item reports its natural size
                // along it.
                measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, mMeasuredDimension);
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        // An EXACTLY spec always wins; for AT_MOST or UNSPECIFIED the summed content size is used
        // without clamping it to the spec's size.
        setMeasuredDimension((widthMode == View.MeasureSpec.EXACTLY) ? widthSize : width,
                (heightMode == View.MeasureSpec.EXACTLY) ? heightSize : height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {

        // The view is only borrowed: it is measured here and handed back to the recycler at the
        // end.
        View child = recycler.getViewForPosition(position);
        super.measureChildWithMargins(child, 0,0);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Padding is taken off the parent spec, and the item's own layout width or height
            // decides the child spec, the way a ViewGroup measures its children.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);

            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            child.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
            measuredDimension[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
            recycler.recycleView(child);
        }
    }
}
