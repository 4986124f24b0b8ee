package com.welmevan.yourmojiapp.fotobomer;

import com.welmevan.yourmojiapp.model.FTBFilterImage;

/**
 *Interface to pass the filter selection to activity
 */

public  interface OnFilterTypeSelectionListener {
    /**
     * Receives the type of the filter the user picked.
     */
    void OnFilterTypeSelected(FTBFilterImage.FotobomerFilterType FilterType);
}
