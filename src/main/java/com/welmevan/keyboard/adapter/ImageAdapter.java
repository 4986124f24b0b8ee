/*
 * Shows a grid of drawable resource ids, each loaded with Picasso into an ImageView at 100 by 100
 * pixels. Taps report the id and position when a listener was given. updateEmojiconData replaces
 * the whole id array. Child views are cached per cell in a tag-held SparseArray.
 */
package com.welmevan.keyboard.adapter;

import android.content.Context;
import android.os.Debug;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmevan.yourmojiapp.R;
import com.squareup.picasso.Picasso;

public class ImageAdapter extends BaseAdapter {

    private final Context mContext;

    private int[] mData;

    private GridItemListener mListener;

    public ImageAdapter(Context context, int[] data) {
        mContext = context;
        mData = data;
    }

    /**
     * The two-argument constructor leaves mListener null.
     */
    public ImageAdapter(Context context, int [] data, GridItemListener listener){
        mContext = context;
        mData = data;
        mListener = listener;
    }

    /**
     * Despite its name, this takes resource ids, replaces the array reference and refreshes the
     * grid.
     */
    public void updateEmojiconData(int [] data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Integer getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_gallery_image, parent, false);
        }
        ImageView icon = ViewHolder.get(convertView, R.id.img_item);
        int imgId = getItem(position);
        // mListener never changes after construction, so either every bound icon gets a listener
        // or none does.
        if(mListener != null)
            icon.setOnClickListener(v -> mListener.onItemClick(imgId, position));

        // Picasso loads the int as a drawable resource, and resize works in pixels.
        Picasso.with(mContext).load(imgId).resize(100, 100).into(icon);

        Debug.stopMethodTracing();
        return convertView;
    }


    private static class ViewHolder {

        /**
         * Lazily creates a SparseArray keyed by view id and stores it as the cell's tag. The first
         * lookup of an id runs findViewById and caches the result, so a recycled cell skips the
         * search on later binds.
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
