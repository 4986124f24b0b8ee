/*
 * Replacement for SuperSLiM's LayoutManager (com.tonicartos.superslim), which no registry serves.
 * RecyclerView's LinearLayoutManager lays the sections out one item a row, headers inline; the
 * library's sticky headers and grid sections are not rebuilt.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LayoutManager extends LinearLayoutManager {
    public LayoutManager(Context context) {
        super(context);
    }

    /** Section data of an item: the position of its section's header and how it is shown. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int headerDisplay;
        private int firstPosition;
        private String slm = LinearSLM.ID;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public void setSlm(String slm) {
            this.slm = slm;
        }
    }
}
