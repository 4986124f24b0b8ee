/*
 * Holds one share target for the share row: its icon, its package name and its display label.
 */
package com.welmevan.yourmojiapp.sharing;

import android.graphics.drawable.Drawable;

public class ShareAppItem {
    Drawable mShareAppImageDrawable;
    String mPackageName;
    /**
     * Display label, such as Instagram or Save for the fixed entries, or the app's own label for
     * scanned apps.
     */
    String mShareAppImage;

    public ShareAppItem(Drawable icon, String packageName, String shareAppImage) {
        this.mShareAppImageDrawable = icon;
        this.mPackageName = packageName;
        this.mShareAppImage = shareAppImage;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Drawable getShareAppImageDrawable() {
        return mShareAppImageDrawable;
    }

    public String getShareAppImage() {
        return mShareAppImage;
    }
}
