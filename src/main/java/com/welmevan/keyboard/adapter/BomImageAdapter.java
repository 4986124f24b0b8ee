/*
 * Feeds a grid of downloadable boms, showing each one's thumbnail through Picasso and keeping the
 * cell unclickable behind a progress indicator until the full bom image is in the local cache.
 * Once the thumbnail has loaded, the adapter checks the cache through FileManager; if the file is
 * missing, it downloads it with NetworkManager on a new thread and handles the result on the main
 * thread. A per-position boolean array records which items are ready; it backs isEnabled and
 * decides whether a rebound cell shows progress. Each download's Subscription is passed to the
 * cell's BomListLayout.
 */
package com.welmevan.keyboard.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmevan.keyboard.components.BomListLayout;
import com.welmevan.keyboard.model.Bom;
import com.welmevan.keyboard.model.BomNetwork;
import com.welmevan.keyboard.util.FileManager;
import com.welmevan.keyboard.util.NetworkManager;
import com.welmevan.yourmojiapp.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adapter for the bom gridView
 */
public class BomImageAdapter extends BaseAdapter {

    private final static String TAG = BomImageAdapter.class.getName();

    private final List<BomNetwork> mBomList;

    private final Context mContext;

    private final GridItemListener mListener;

    private final NetworkManager mNetworkManager;

    private final LayoutInflater mLayoutInflater;

    /**
     * One ready flag per list position, false until that bom's image is confirmed cached or
     * downloaded. Its length is fixed from the list size at construction, so it must be indexed
     * with the same positions as mBomList.
     */
    private final boolean[] itemEnableState;

    /**
     * Keeps a reference to the caller's list rather than a copy, and creates one NetworkManager
     * that serves every download this adapter starts.
     */
    public BomImageAdapter(Context context, List<BomNetwork> items, GridItemListener listener) {
        mContext = context;
        mBomList = items;
        mListener = listener;
        itemEnableState = new boolean[items.size()];
        mNetworkManager = new NetworkManager(mContext);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mBomList.size();
    }

    @Override
    public Bom getItem(int position) {
        // The list holds BomNetwork objects, which are returned here through the Bom return type.
        return mBomList.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // The AdapterView treats positions whose flag is still false as disabled.
        return itemEnableState[position];
    }

    /**
     * A faster way to set all items enabled or disabled
     *
     * @param enable enable status
     */
    public void setItemClickEnable(boolean enable) {
        Arrays.fill(itemEnableState, enable);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Bom currentBom = mBomList.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.grid_image, parent, false);
            holder.baseLayout = (BomListLayout) convertView.findViewById(R.id.base_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_item);
            holder.progressView = convertView.findViewById(R.id.progress_holder);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled cell may still show another position's state, so progress is reset from this
        // position's flag. A ready item has both progress views hidden; any other item shows both.
        resetProgressWheelVisibility(holder, itemEnableState[position]);
        // The listener is attached on every bind but the view is disabled right after. Taps
        // therefore do nothing until one of the success paths below re-enables it.
        holder.baseLayout.setOnClickListener(v -> mListener.onItemClick(currentBom, position));

        enableClickListener(holder.baseLayout, false);
        // The callback runs after the thumbnail has been set into the ImageView. Only then does
        // the adapter check for or fetch the full image.
        Picasso.with(mContext).load(currentBom.getThumbnailUrl()).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {
                // If the cache already holds a file for this bom name, the item is marked ready at
                // once and no download starts.
                if (bomImageExist(currentBom.getName())) {
                    //mark that bomNetwork is enabled
                    itemEnableState[position] = true;
                    holder.progressView.setVisibility(View.GONE);
                    enableClickListener(holder.baseLayout, true);
                } else {
                    downloadBomImage(position, holder);
                }
            }

            @Override
            public void onError() {
                // On a thumbnail failure only the wheel is hidden. The progress holder stays
                // visible, the flag stays false and the cell stays disabled.
                holder.progressWheel.setVisibility(View.GONE);
            }
        });

        return convertView;
    }

    private boolean bomImageExist(String bomName) {
        return FileManager.isCacheExist(mContext, bomName);
    }


    /**
     * Download bom image
     *
     * @param position position of item on grid
     * @param holder   ViewHolder
     */
    private void downloadBomImage(final int position, final ViewHolder holder) {
        final Bom bom = mBomList.get(position);

        // FileManager supplies the destination file path from the bom name. The downloaded image
        // is written there.
        final String cachePath = FileManager.getCachePath(mContext, bom.getName());
        // The download runs on a new thread, and observeOn moves both handlers to the main thread
        // so they can touch the views.
        Subscription subscription = mNetworkManager.downloadBomImage(bom.getBombUrl(), cachePath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    //download and write to local file finished
                    holder.progressView.setVisibility(View.GONE);
                    //mark that bom is enabled
                    itemEnableState[position] = true;
                    enableClickListener(holder.baseLayout, true);

                }, error -> {
                    //error
                    holder.progressWheel.setVisibility(View.GONE);
                    // On failure the item stays disabled and its flag stays false, so the next
                    // bind of this position shows progress again.
                    Log.e(TAG, "Error while downloading: " + bom.getBombUrl());
                    error.printStackTrace();
                });

        // The subscription is handed to the cell's layout, which receives one per download started
        // for it.
        holder.baseLayout.setSubscription(subscription);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }


    /**
     * using progress visibility to toggle a progress wheel
     *
     * @param visible true indicate do not show progress wheel, false indicate show progress wheel
     */
    private void resetProgressWheelVisibility(ViewHolder holder, boolean visible) {
        holder.progressView.setVisibility(visible ? View.GONE : View.VISIBLE);
        holder.progressWheel.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets both the enabled and clickable states so the two always change together.
     */
    private void enableClickListener(View view, boolean enable) {
        view.setEnabled(enable);
        view.setClickable(enable);
    }

    private static class ViewHolder {
        BomListLayout baseLayout;
        ImageView imageView;
        View progressView;
        ProgressWheel progressWheel;
    }
}
