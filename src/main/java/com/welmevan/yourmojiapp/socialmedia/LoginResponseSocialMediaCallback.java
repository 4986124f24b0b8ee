package com.welmevan.yourmojiapp.socialmedia;

/** Told whether a Facebook sign-in succeeded. */
public interface LoginResponseSocialMediaCallback {
    void onFacebookLoginComplete(boolean isSuccess);
}
