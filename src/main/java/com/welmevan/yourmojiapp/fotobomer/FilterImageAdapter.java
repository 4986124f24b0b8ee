package com.welmevan.yourmojiapp.fotobomer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.model.FTBFilterImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each filter as a thumbnail with a label, and draws a white round border behind the row at
 * selectedIndex.
 */
public class FilterImageAdapter extends RecyclerView.Adapter<FilterImageAdapter.ViewHolder>  {

    //Data source
    private List<FTBFilterImage> mFtbFilterImageList = new ArrayList<>();
    Context mContext;
    /**
     * Only onBindViewHolder reads this, so changing it moves the border only after the rows are
     * bound again. The default of 0 highlights the first filter.
     */
    public int selectedIndex = 0;

    /**
     * Constructor
     *
     * @param context
     * @param ftbImageList
     */
    public FilterImageAdapter(Context context, List<FTBFilterImage> ftbImageList) {
        // The caller's list is kept as is, not copied, so later changes to it show here once the
        // rows are bound again. A null list makes getItemCount throw.
        this.mFtbFilterImageList = ftbImageList;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FilterImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.filter_images_row_itemview, null);
        ViewHolder viewHolder = new ViewHolder(view);
        //reusable view
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get element from your dataset at this position
        // Replace the contents of the view with that element
        holder.imgViewIcon.setImageResource(mFtbFilterImageList.get(position).getDrawable());
        holder.textViewImageLabel.setText(mFtbFilterImageList.get(position).getimageFilterTitle());
        if(position == selectedIndex){
            holder.imgViewIcon.setBackgroundResource(R.drawable.white_round_shape_border);
        } else {
            // Holders are recycled, so this else is needed. Without it, a reused view would keep
            // the border from the row it showed before.
            holder.imgViewIcon.setBackgroundResource(android.R.color.transparent);

        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mFtbFilterImageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgViewIcon;
        public TextView textViewImageLabel;

        public ViewHolder(View view) {
            super(view);
            imgViewIcon = (ImageView) view.findViewById(R.id.imageView_filterImages_editor);
            textViewImageLabel = (TextView) view.findViewById(R.id.textViewImageLabel);

        }
    }
}
