/*
 * Binding object for InstagramImagesAdapter.ItemViewHolder. It keeps the holder so that unbind can
 * run exactly once.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welmevan.yourmojiapp.R;

/**
 * Connects the holder's imageViewWelmevan field to the imageView1 view, and clears that field on
 * unbind.
 */
public class InstagramImagesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private InstagramImagesAdapter.ItemViewHolder target;

  @UiThread
  public InstagramImagesAdapter$ItemViewHolder_ViewBinding(InstagramImagesAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception if the item layout lacks
    // imageView1.
    target.imageViewWelmevan = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageViewWelmevan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstagramImagesAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewWelmevan = null;
  }
}
