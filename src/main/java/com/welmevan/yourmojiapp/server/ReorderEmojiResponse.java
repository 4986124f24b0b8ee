/*
 * Callback receiving whether the server accepted an emoji reorder request.
 */
package com.welmevan.yourmojiapp.server;

public interface ReorderEmojiResponse {
    void onReorderEmoji(boolean isSuccess);
}
