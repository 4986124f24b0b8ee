/*
 * Callback reporting to its implementer whether an emoji submission succeeded.
 */
package com.welmevan.yourmojiapp.server;

public interface SubmitEmojiResponse {
    void onSubmitEmoji(boolean isSuccess);
}
