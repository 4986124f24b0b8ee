/*
 * Connects an item-row holder to its layout. The constructor looks up nine required child views in
 * the source view and stores them in the holder: four image views, the progress bar, the delete
 * and share checkboxes and two container layouts. unbind clears the same nine fields. The binding
 * holds the holder only between construction and the first unbind.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

public class BomsFeedAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private BomsFeedAdapter.ItemViewHolder target;

  @UiThread public BomsFeedAdapter$ItemViewHolder_ViewBinding(BomsFeedAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes binding fail, and the
    // quoted name identifies the field in that failure.
    target.bomlist_image_bg = Utils.findRequiredViewAsType(source, R.id.bomlist_image_bg, "field 'bomlist_image_bg'", ImageView.class);
    // Field names need not match ids: imageViewBom and imageViewBomHigh read the
    // boms_detail_imageView ids.
    target.imageViewBom = Utils.findRequiredViewAsType(source, R.id.boms_detail_imageView, "field 'imageViewBom'", ImageView.class);
    target.imageViewBomHigh = Utils.findRequiredViewAsType(source, R.id.boms_detail_imageView_high, "field 'imageViewBomHigh'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.boms_detail_progressBar, "field 'progressBar'", ProgressBar.class);
    target.checkBoxDeleteBom = Utils.findRequiredViewAsType(source, R.id.checkBoxDeleteBom, "field 'checkBoxDeleteBom'", CheckBox.class);
    target.checkBoxShareBom = Utils.findRequiredViewAsType(source, R.id.checkBoxShareBom, "field 'checkBoxShareBom'", CheckBox.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.imageViewAnimateIcon = Utils.findRequiredViewAsType(source, R.id.imageViewAnimateIcon, "field 'imageViewAnimateIcon'", ImageView.class);
    // internalContainer and container are separate layouts; this one comes from
    // welmevan_feeds_container.
    target.internalContainer = Utils.findRequiredViewAsType(source, R.id.welmevan_feeds_container, "field 'internalContainer'", RelativeLayout.class);
  }

  @Override @CallSuper public void unbind() {
    BomsFeedAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw above.
    this.target = null;

    target.bomlist_image_bg = null;
    target.imageViewBom = null;
    target.imageViewBomHigh = null;
    target.progressBar = null;
    target.checkBoxDeleteBom = null;
    target.checkBoxShareBom = null;
    target.container = null;
    target.imageViewAnimateIcon = null;
    target.internalContainer = null;
  }
}
