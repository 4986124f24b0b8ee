/*
 * Shows a grid of local image files whose paths are appended through addImages. Each cell loads
 * its file with Picasso as a square, center-cropped thumbnail whose side comes from an integer
 * resource. A tap reports the path and its position to the GridItemListener.
 */
package com.welmevan.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmevan.yourmojiapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {

    private static final String TAG = GalleryImageAdapter.class.getName();

    private final Context context;

    private final List<String> urlImages;

    private final int imageSize;

    private final GridItemListener mListener;

    /**
     * The path list starts empty, and the thumbnail side is read once from the integer resource.
     */
    public GalleryImageAdapter(Context context, GridItemListener listener) {
        this.context = context;
        this.mListener = listener;
        urlImages = new ArrayList<>();
        imageSize = context.getResources().getInteger(R.integer.editor_size_int);
    }

    @Override
    public int getCount() {
        return urlImages.size();
    }

    public Object getItem(int position) {
        return urlImages.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_gallery_image, parent, false);
            holder = new ViewHolder();
            holder.imgView = (ImageView) convertView.findViewById(R.id.img_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Forwards the file path string as the clicked item.
        convertView.setOnClickListener(v -> mListener.onItemClick(urlImages.get(position), position));

        String path = urlImages.get(position);
        Picasso.with(context).load("file://" + path).resize(imageSize, imageSize).centerCrop().into(holder.imgView);

        return convertView;
    }

    /**
     * Appends without checking for duplicates, so a repeated path gets its own cell.
     */
    public void addImages(List<String> list) {
        urlImages.addAll(list);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView imgView;
    }
}
