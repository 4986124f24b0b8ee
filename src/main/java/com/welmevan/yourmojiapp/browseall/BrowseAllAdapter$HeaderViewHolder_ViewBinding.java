/*
 * Binds the header row's two views for BrowseAllAdapter.HeaderViewHolder and clears them again.
 * The constructor looks up each view by id in the inflated row and assigns it to the holder's
 * fields. unbind nulls those fields. Because unbind clears the stored target first, a second call
 * throws IllegalStateException.
 */
package com.welmevan.yourmojiapp.browseall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

public class BrowseAllAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private BrowseAllAdapter.HeaderViewHolder target;

  @UiThread
  public BrowseAllAdapter$HeaderViewHolder_ViewBinding(BrowseAllAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type,
    // so the row layout must contain both ids.
    target.linearLayoutAddCategories = Utils.findRequiredViewAsType(source, R.id.linearLayoutAddCategories, "field 'linearLayoutAddCategories'", LinearLayout.class);
    target.addCategoriesTextView = Utils.findRequiredViewAsType(source, R.id.add_categories_textview, "field 'addCategoriesTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseAllAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutAddCategories = null;
    target.addCategoriesTextView = null;
  }
}
