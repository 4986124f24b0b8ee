package com.welmevan.yourmojiapp.socialmedia;

/** Told how an Instagram sign-in ended: "success", or the reason it did not. */
public interface SocialLoginResponse {
    void onInstagramLoginResponse(String response);
}
