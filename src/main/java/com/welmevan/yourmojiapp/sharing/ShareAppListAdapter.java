/*
 * Shows a list of ShareAppItem entries in a RecyclerView with one icon per row; each row layout is
 * inflated once per ViewHolder and reused for later positions.
 */
package com.welmevan.yourmojiapp.sharing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welmevan.yourmojiapp.R;

import java.util.ArrayList;

public class ShareAppListAdapter extends RecyclerView.Adapter<ShareAppListAdapter.ViewHolder> {
    public ArrayList<ShareAppItem> mShareAppsImageList = new ArrayList<>();
    Context mContext;

    public ShareAppListAdapter(Context mContext, ArrayList<ShareAppItem> mShareAppsImageList) {
        // Keeps the caller's list itself, so changes the caller makes to it appear only after a
        // notify call on this adapter.
        this.mShareAppsImageList = mShareAppsImageList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shareapplist_rowitem, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the icon is bound; the item's package name and label are not shown.
        holder.imgViewIcon.setImageDrawable(mShareAppsImageList.get(position).getShareAppImageDrawable());
    }


    @Override
    public int getItemCount() {
        return mShareAppsImageList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgViewIcon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The icon is looked up once per holder so that binding does not search the view tree
            // each time.
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.imageView_shareapp);
        }
    }
}
