/*
 * Callback invoked with true when a social share post gets a reply.
 */
package com.welmevan.yourmojiapp.server;

public interface SocialMediaShareResponse {
    void onSocialMediaShareResponse(boolean isSuccess);
}
