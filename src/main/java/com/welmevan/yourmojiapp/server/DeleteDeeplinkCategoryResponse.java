/*
 * Callback reporting whether a deeplink category delete succeeded.
 */
package com.welmevan.yourmojiapp.server;

public interface DeleteDeeplinkCategoryResponse {

    void onDeleteDeeplinkCategoryResponse(boolean isDeleted);
}
