/*
 * Renders an array of Emojicon into grid cells, each an EmojiconTextView showing the emoji's text.
 * Taps report the emoji and its position to the listener, when one was given. updateEmojiconData
 * swaps in a whole new array and refreshes the grid. Child views are cached per cell in a
 * SparseArray kept in the cell's tag.
 */
package com.welmevan.keyboard.adapter;

import android.content.Context;
import android.os.Debug;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welmevan.yourmojiapp.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconAdapter extends BaseAdapter {

    private final Context mContext;

    private Emojicon[] mData;

    private GridItemListener mListener;

    /**
     * This constructor leaves mListener null, so taps on icons do nothing.
     */
    public EmojiconAdapter(Context context, Emojicon[] data) {
        mContext = context;
        mData = data;
    }

    public EmojiconAdapter(Context context, Emojicon[] data, GridItemListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    /**
     * Replaces the array reference, then notifyDataSetChanged makes the AdapterView ask again for
     * the count and views.
     */
    public void updateEmojiconData(Emojicon[] data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Emojicon getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.emojicon_item, parent, false);
        }
        EmojiconTextView icon = ViewHolder.get(convertView, R.id.emojicon_icon);
        final Emojicon emoji = getItem(position);
        icon.setUseSystemDefault(false);
        icon.setText(emoji.getEmoji());
        // The listener is set on the icon view itself, not the cell, and it checks for null each
        // time it is tapped.
        icon.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(emoji, position);
            }
        });

        Debug.stopMethodTracing();
        return convertView;
    }


    private static class ViewHolder {

        /**
         * Lazily creates a SparseArray keyed by view id and stores it as the cell's tag. On a
         * cell's first bind, the lookup for the icon id misses, so findViewById runs and the
         * result is stored. Later binds of that recycled cell get it straight from the array. The
         * cast assumes nothing else sets this view's tag.
         */
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
