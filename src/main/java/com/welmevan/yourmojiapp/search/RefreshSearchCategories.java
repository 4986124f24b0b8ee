/*
 * Callback that a search feed fragment uses to report that category results arrived and to ask its
 * host to hide the keyboard.
 */
package com.welmevan.yourmojiapp.search;

import android.os.Parcelable;

public interface RefreshSearchCategories extends Parcelable {
    public void onRefreshSearchCategories(boolean isFirstTimeData);
    public void hideKeyboard();
}
