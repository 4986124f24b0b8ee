/*
 * Feeds a grid of image search results that can arrive out of order. Each GoogleImage is stored
 * under its resultIndex, and only the gap-free run starting at index 0 is exposed, capped at 56
 * cells. getView builds square cells about a third of the screen wide and loads each URL with
 * Glide.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.annotation.SuppressLint;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.model.GoogleImage;
import com.welmevan.yourmojiapp.util.Utility;

public class GoogleImageAdapter extends BaseAdapter {

    /**
     * Keyed by GoogleImage.resultIndex; adding an index that already exists replaces the earlier
     * image.
     */
    private SimpleArrayMap<Integer, GoogleImage> results = new SimpleArrayMap<>();
    /**
     * Number of indices from 0 upward that are all present.
     */
    private int contiguousResults = 0;
    private ShowImagesInGridActivity context;

    public GoogleImageAdapter(ShowImagesInGridActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        // Example: with indices 0 to 59 all present, contiguousResults is 60, but only 56 cells
        // are shown.
        return Math.min(contiguousResults, 56);
    }

    @Override
    public Object getItem(int position) {
        if (results.size() > position) {
            // Reads by the map's storage slot through valueAt, whereas getView looks images up by
            // key.
            return results.valueAt(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void addResult(GoogleImage googleImage) {
        results.put(googleImage.resultIndex, googleImage);
        // Only expose results once every index before them has arrived
        for (int index = contiguousResults; ; index++) {
            if (results.get(index) == null) {
                if (index != contiguousResults) {
                    contiguousResults = index;
                    notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.images_background_grid);
            int padding = Utility.dpToPx(context, 5);

            imageView.setPadding(padding, padding, padding, padding);
            // Three cells per row, each reduced by 2dp, with the same value used for width and
            // height to keep them square.
            int itemWidth = (Utility.getScreenWidthInPixels(context) / 3) - Utility.dpToPx(context, 2);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        } else {
            imageView = (ImageView) convertView;
            // A recycled cell is cleared first so its old picture does not show while the new one
            // loads.
            imageView.setImageResource(android.R.color.transparent);
        }
        // Looked up by key; every position below getCount has an entry, because the count only
        // covers the gap-free prefix.
        String fullPathToImage = results.get(position).imgUrl;

        // Glide decodes to a 500x500 bitmap rather than the full source size.
        Glide.with(context).load(fullPathToImage).
                asBitmap().override(500, 500).into(imageView);

        return imageView;
    }
}
