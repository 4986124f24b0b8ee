/*
 * Callback that receives a list of featured categories in one call.
 */
package com.welmevan.yourmojiapp.server;

import com.welmevan.yourmojiapp.categories.FeaturedCategory;

import java.util.ArrayList;

public interface BrowseAllDataResponse {
    void onBrowseAllDataResponse(ArrayList<FeaturedCategory> categoriesList);
}
