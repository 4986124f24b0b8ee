/*
 * Supplies a list or grid with one square view per colour in the list. getCount, getItem and
 * getView all index that same list, and getView reuses an ImageView when the list hands one back.
 */
package com.welmevan.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** The brush colours of the keyboard's editor: a swatch each, framed in white when chosen. */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> colors;

    public ColorAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Integer getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView, and either way every property
        // below is set again, so no old colour or frame carries over.
        ImageView swatch = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 36 dp in pixels, truncated: at density 2.0 a swatch is 72 px square with 9 px of padding
        // on each side.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        swatch.setPadding(size / 8, size / 8, size / 8, size / 8);
        StateListDrawable frame = new StateListDrawable();
        // StateListDrawable takes the first state set that matches, so the selected entry must
        // come before the empty set, which matches every state.
        frame.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.WHITE));
        frame.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        swatch.setBackground(frame);
        swatch.setImageDrawable(new ColorDrawable(colors.get(position)));
        return swatch;
    }
}
