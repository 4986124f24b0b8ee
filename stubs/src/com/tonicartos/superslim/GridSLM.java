/* Replacement for SuperSLiM's GridSLM (see LayoutManager): the grid section kind and its params. */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {
    public static final String ID = "grid";

    public static class LayoutParams extends LayoutManager.LayoutParams {
        private int numColumns = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
        }

        /**
         * Kept but never read here, while SuperSLiM's grid lays out this many columns.
         */
        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }
    }
}
