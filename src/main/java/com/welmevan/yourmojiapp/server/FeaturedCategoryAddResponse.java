/*
 * Callback that FeaturedCategoryAddTask calls with success, alreadyAdded or error.
 */
package com.welmevan.yourmojiapp.server;

public interface FeaturedCategoryAddResponse {

    void onFeaturedCategoryAddResponse(String status);
}
