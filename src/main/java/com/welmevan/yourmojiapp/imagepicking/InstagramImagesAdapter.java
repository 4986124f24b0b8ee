/*
 * RecyclerView adapter that shows PhotoSet thumbnails as squares a third of the screen wide and
 * opens CreateBomActivity for the tapped image. The list is passed in by the hosting activity,
 * which adds and clears items itself and then calls notifyDataSetChanged. Thumbnails load through
 * the shared PicassoBigCache instance, with default_img shown while loading and on error. The
 * result of CreateBomActivity, request code 7, goes to the hosting activity's onActivityResult.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.fotobomer.createbom.CreateBomActivity;
import com.welmevan.yourmojiapp.model.PhotoSet;
import com.welmevan.yourmojiapp.util.Utility;
import com.squareup.picasso.Callback;

import java.util.ArrayList;

//Adapter class used to display Instagram images.
public class InstagramImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    /**
     * Held by reference, not copied, so any change the activity makes shows up here after it
     * notifies.
     */
    private ArrayList<PhotoSet> gridValues = null;
    private LayoutInflater inflater = null;


    /**
     * Constructor to to set context and values
     *
     * @param mContext  : context
     * @param gridValues : Values
     */
    public InstagramImagesAdapter(Activity mContext,
                                  ArrayList<PhotoSet> gridValues) {
        super();
        this.mContext = mContext;
        this.gridValues = gridValues;
        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stable ids are backed by getItemId returning the position, so an item's id changes
        // whenever items before it are removed.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return gridValues.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params from XML are dropped; the image
        // size is set explicitly in onBindViewHolder.
        View itemView = inflater.inflate(R.layout.instagram_image_item, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            final int imgPerRow = 3;
            int screenWidth = Utility.getScreenWidthInPixels(mContext);
            // Example: on a screen 1080 pixels wide each image becomes 360 by 360 pixels.
            int pixelsToACSize = screenWidth / imgPerRow;


            itemHolder.imageViewWelmevan.setLayoutParams(new LinearLayout.LayoutParams(pixelsToACSize, pixelsToACSize));

            // Loads the thumbnail URL; the full-size URL is used only when the image is tapped.
            PicassoBigCache.INSTANCE.getPicassoBigCache(mContext).load(gridValues.get(position).getThumb()).
                    error(R.drawable.default_img).placeholder(R.drawable.default_img).into(itemHolder.imageViewWelmevan, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

            // The listener captures the position from this bind, so it reads gridValues at that
            // index when clicked.
            itemHolder.imageViewWelmevan.setOnClickListener(view -> {
                Intent i = new Intent(mContext, CreateBomActivity.class);
                i.putExtra("BANDLE_ADD_PIC_URL", gridValues.get(position).getUrl());
                i.putExtra("REQUEST_CODE", 7);
                // Started from the hosting activity, so its onActivityResult receives request code
                // 7.
                mContext.startActivityForResult(i, 7);
                mContext.overridePendingTransition(R.anim.righttoleft_anim,
                        R.anim.no_anim);
            });


        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the bound image view; ButterKnife fills imageViewWelmevan in the constructor.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.imageView1)
        ImageView imageViewWelmevan;


        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills imageViewWelmevan from imageView1; onBindViewHolder relies on this field being
            // set.
            ButterKnife.bind(this, itemView);
        }


        @Override
        public void onClick(View v) {


        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }

}
