/*
 * RecyclerView adapter for a grid of Facebook photo URLs, drawn as square cells half the screen
 * wide. Each ViewHolder fixes its image size once when it is created. Each bind then resets the
 * margins for the cell's column, loads the URL at the cell size and hooks up a click handler. The
 * click handler reports the current position to an optional listener. It keeps the caller's list
 * by reference, so the owner appends URLs and then notifies.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

public class FacebookImageAdapter extends RecyclerView.Adapter<FacebookImageAdapter.ViewHolder> {


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFacebookImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mFacebookImageView = (ImageView) itemView.findViewById(R.id.facebookImageView);

            // setup height and width
            if (mContext instanceof Activity) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mFacebookImageView.getLayoutParams());
                // One pixel is taken off the screen width for the single gap between columns, then
                // the rest is halved. On a 1080px-wide screen that is (1080 - 1) / 2 = 539px, so
                // two cells and the gap use 1079px.
                int pixelForSingleCell = (Utility.getScreenWidthInPixels((Activity) mContext) - IMAGE_MARGIN) / 2;
                //**width for a cell which is half of screen width - margins for single space between cells.
                params.width = pixelForSingleCell;
                params.height = pixelForSingleCell;
                mFacebookImageView.setLayoutParams(params);
            }
        }
    }

    private Context mContext;
    private ArrayList<String> mFacebookImagesList = new ArrayList<>();
    /**
     * Also the width of the left margin that setUpView gives right-column cells.
     */
    private static final int IMAGE_MARGIN = 1;

    private OnFacebookImageClickListener mOnFacebookImageClickListener;

    public FacebookImageAdapter(Context mContext, ArrayList<String> arrayList) {

        super();
        this.mFacebookImagesList = arrayList;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_facebook_images, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        setUpView(viewHolder, i);
        // The resize matches the cell size from the ViewHolder, so Picasso decodes each photo at
        // the size it is drawn and centre-crops it to a square.
        PicassoBigCache.INSTANCE.getPicassoBigCache(viewHolder.itemView.getContext()).load(mFacebookImagesList.get(i))
                .error(R.drawable.default_img)
                .placeholder(R.drawable.default_img)
                .resize((Utility.getScreenWidthInPixels((Activity) mContext) - IMAGE_MARGIN) / 2,
                        (Utility.getScreenWidthInPixels((Activity) mContext) - IMAGE_MARGIN) / 2)//**Resize to half the screen width.
                .centerCrop()
                .into(viewHolder.mFacebookImageView);

        // The position is read at click time, so it tracks changes since binding. It is
        // RecyclerView.NO_POSITION (-1) if the item has been removed.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFacebookImageClickListener != null) {
                    mOnFacebookImageClickListener.onFacebookImageClicked(viewHolder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return mFacebookImagesList != null ? mFacebookImagesList.size() : 0;

    }

    public interface OnFacebookImageClickListener {

        void onFacebookImageClicked(int position);
    }

    public OnFacebookImageClickListener getOnFacebookImageClickListener() {
        return mOnFacebookImageClickListener;
    }

    public void setOnFacebookImageClickListener(OnFacebookImageClickListener mOnFacebookImageClickListener) {
        this.mOnFacebookImageClickListener = mOnFacebookImageClickListener;
    }

    /**
     * Builds new LayoutParams from the current ones, which copies the square width and height set
     * in the ViewHolder, then replaces only the margins. Every cell gets a 2px bottom margin as
     * the gap between rows. Position 3, for example, is odd, so it falls in the right column and
     * gets the 1px left margin. The params are rebuilt on every bind because recycled holders may
     * move between columns.
     */
    private void setUpView(ViewHolder holder, int position) {
        //even index (left column) gets no left margin; odd index (right column) gets a 1px left margin as the gap between cells.
        boolean isEven = (position % 2) == 0;
        int leftMargin = (isEven ? 0 : 1);
        int rightMargin = 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.mFacebookImageView.getLayoutParams());
        params.setMargins(leftMargin, 0, rightMargin, 2);
        holder.mFacebookImageView.setLayoutParams(params);
    }

}
