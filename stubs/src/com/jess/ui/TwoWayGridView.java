/*
 * Replacement for TwoWayGridView (com.jess.ui), which was never published to a registry. The
 * framework's GridView does the work: an adapter's items laid out in a scrolling grid.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TwoWayGridView extends GridView {
    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
