/*
 * Binds the search header holder's single sticky-header text view from the source view by id, and
 * unbind clears it; a second unbind throws because the target reference is already null.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

public class BomsFeedAdapter$SearchHeaderHolder_ViewBinding implements Unbinder {
  private BomsFeedAdapter.SearchHeaderHolder target;

  @UiThread public BomsFeedAdapter$SearchHeaderHolder_ViewBinding(
      BomsFeedAdapter.SearchHeaderHolder target, View source) {
    this.target = target;

    // The lookup is required, so a layout without textViewSearchStickyHeader, or with a
    // non-TextView under that id, fails binding.
    target.textViewSearchStickyHeader = Utils.findRequiredViewAsType(source, R.id.textViewSearchStickyHeader, "field 'textViewSearchStickyHeader'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    BomsFeedAdapter.SearchHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewSearchStickyHeader = null;
  }
}
