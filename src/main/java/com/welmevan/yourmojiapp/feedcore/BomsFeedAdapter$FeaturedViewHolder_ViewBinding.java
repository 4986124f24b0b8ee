/*
 * Connects a featured-row holder to its inflated layout: the constructor finds three required
 * child views in the source view by id and stores them in the holder's fields, and unbind nulls
 * them again. Each binding can be unbound only once.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

public class BomsFeedAdapter$FeaturedViewHolder_ViewBinding implements Unbinder {
  private BomsFeedAdapter.FeaturedViewHolder target;

  @UiThread public BomsFeedAdapter$FeaturedViewHolder_ViewBinding(
      BomsFeedAdapter.FeaturedViewHolder target, View source) {
    this.target = target;

    target.imageViewBrowseAllItem = Utils.findRequiredViewAsType(source, R.id.imageViewBrowseAllItem, "field 'imageViewBrowseAllItem'", ImageView.class);
    target.textViewNew = Utils.findRequiredViewAsType(source, R.id.textViewNew, "field 'textViewNew'", TextView.class);
    target.imageViewAnimateIcon = Utils.findRequiredViewAsType(source, R.id.imageViewAnimateIcon, "field 'imageViewAnimateIcon'", ImageView.class);
  }

  @Override @CallSuper public void unbind() {
    BomsFeedAdapter.FeaturedViewHolder target = this.target;
    // Nulling this.target before clearing the fields makes a second unbind call fail here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBrowseAllItem = null;
    target.textViewNew = null;
    target.imageViewAnimateIcon = null;
  }
}
