/*
 * Callback that receives a list of banner categories in one call.
 */
package com.welmevan.yourmojiapp.server;

import com.welmevan.yourmojiapp.categories.BannerCategory;

import java.util.ArrayList;

public interface BannerDataResponse {
    void onBannerDataResponse(ArrayList<BannerCategory> categoriesList);
}
