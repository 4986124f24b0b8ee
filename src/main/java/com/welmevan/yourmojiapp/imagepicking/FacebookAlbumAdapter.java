/*
 * RecyclerView adapter that lists Facebook albums, one row each with the cover photo, title and
 * photo count. It keeps the list it is given rather than a copy, so the owner changes that list
 * and then notifies the adapter. Each bind also attaches a click handler that passes the row's
 * current position to an optional listener, which the owner registers through the setter.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.model.FacebookAlbumModel;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

public class FacebookAlbumAdapter extends RecyclerView.Adapter<FacebookAlbumAdapter.ViewHolder> {


    /**
     * Caches the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFaceBookAlbumImageView;
        private TextView mFaceBookAlbumNameTextView;
        private TextView mFaceBookAlbumCountTextView;
        private View mFacebookAlbumDividerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mFaceBookAlbumImageView = (ImageView) itemView.findViewById(R.id.facebookAlbumImageView);
            mFaceBookAlbumNameTextView = (TextView) itemView.findViewById(R.id.facebookAlbumNameTextView);
            mFaceBookAlbumCountTextView = (TextView) itemView.findViewById(R.id.facebookAlbumCountTextView);
            mFacebookAlbumDividerView = (View) itemView.findViewById(R.id.facebookAlbumDividerView);
        }
    }

    private Context mContext;
    /**
     * The empty list is replaced by the constructor's argument, which may be null; getItemCount
     * guards against that.
     */
    private ArrayList<FacebookAlbumModel> mGridValues = new ArrayList<>();

    private OnAlbumClickListener mOnAlbumClickListener;

    public FacebookAlbumAdapter(Context mContext, ArrayList<FacebookAlbumModel> arrayList) {

        super();
        this.mGridValues = arrayList;
        this.mContext = mContext;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_facebook_album, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {


        // Only the last row hides its divider, so no line appears under the list. With three
        // albums, index 2 gets GONE and indexes 0 and 1 get VISIBLE. Both branches set visibility
        // because recycled rows keep the previous state.
        if (i == mGridValues.size() - 1) {
            // this is last item on list
            viewHolder.mFacebookAlbumDividerView.setVisibility(View.GONE);
        } else {
            //show divider for other items
            viewHolder.mFacebookAlbumDividerView.setVisibility(View.VISIBLE);
        }
        viewHolder.mFaceBookAlbumNameTextView.setText(mGridValues.get(i).getTitle());
        viewHolder.mFaceBookAlbumCountTextView.setText(String.format("Images %d", mGridValues.get(i).getCount()));
        // The cover is decoded at a fixed 100dp square and centre-cropped. The default image shows
        // while loading and on failure.
        PicassoBigCache.INSTANCE.getPicassoBigCache(viewHolder.itemView.getContext()).load(mGridValues.get(i).getCoverPhoto())
                .error(R.drawable.default_img)
                .placeholder(R.drawable.default_img)
                .resize(Utility.dpToPx(mContext, 100), Utility.dpToPx(mContext, 100))
                .centerCrop()
                .into(viewHolder.mFaceBookAlbumImageView);

        // The position is read when the click happens, not taken from i, so it follows any moves
        // since binding. It is RecyclerView.NO_POSITION (-1) if the row is no longer in the
        // adapter.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAlbumClickListener != null) {
                    mOnAlbumClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty.
        return mGridValues == null ? 0 : mGridValues.size();

    }

    public interface OnAlbumClickListener {

        void onItemClick(int position);
    }

    public OnAlbumClickListener getmOnAlbumClickListener() {
        return mOnAlbumClickListener;
    }

    public void setmOnAlbumClickListener(OnAlbumClickListener mOnAlbumClickListener) {
        this.mOnAlbumClickListener = mOnAlbumClickListener;
    }
}
