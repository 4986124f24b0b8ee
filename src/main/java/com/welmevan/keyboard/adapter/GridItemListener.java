package com.welmevan.keyboard.adapter;

/**
 * A generic grid item listener to handle user click
 */
public interface GridItemListener {
    /**
     * item is the adapter's element at position: a Bom, Category, Emojicon, path String or
     * drawable id Integer.
     */
    void onItemClick(Object item, int position);
}
