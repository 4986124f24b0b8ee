/*
 * Binds the three views of BrowseAllAdapter.ViewHolder, one category row, and clears them again.
 * The three views are the banner image, the "new" label and the pulsing loading icon. The
 * constructor looks each view up by id in the row and casts it to its field type. unbind nulls the
 * fields and refuses a second call by throwing IllegalStateException.
 */
package com.welmevan.yourmojiapp.browseall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

public class BrowseAllAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrowseAllAdapter.ViewHolder target;

  @UiThread
  public BrowseAllAdapter$ViewHolder_ViewBinding(BrowseAllAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id or the view has a different type, so
    // a missing id fails at bind time.
    target.imageViewBrowseAllItem = Utils.findRequiredViewAsType(source, R.id.imageViewBrowseAllItem, "field 'imageViewBrowseAllItem'", ImageView.class);
    target.textViewNew = Utils.findRequiredViewAsType(source, R.id.textViewNew, "field 'textViewNew'", TextView.class);
    target.imageViewAnimateIcon = Utils.findRequiredViewAsType(source, R.id.imageViewAnimateIcon, "field 'imageViewAnimateIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseAllAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBrowseAllItem = null;
    target.textViewNew = null;
    target.imageViewAnimateIcon = null;
  }
}
