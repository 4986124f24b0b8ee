/*
 * Callback that FeaturedCategoryViewedTask calls with true only for a success status.
 */
package com.welmevan.yourmojiapp.server;

public interface FeaturedCategoryViewedResponse {

    void onFeaturedCategoryViewedResponse(boolean status);
}
