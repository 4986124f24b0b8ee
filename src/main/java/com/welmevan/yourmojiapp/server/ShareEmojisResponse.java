/*
 * Callback receiving the share link from a request, possibly null.
 */
package com.welmevan.yourmojiapp.server;

public interface ShareEmojisResponse {
    void onShareEmojisResponse(String shortUrl);
}
