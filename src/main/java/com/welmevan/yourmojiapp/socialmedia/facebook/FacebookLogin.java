/*
 * A single shared instance registers one SDK callback through its CallbackManager when it is first
 * built. Each login call stores the caller's callback and then starts the SDK flow. The SDK
 * delivers results only when the activity passes them to onActivityResult. report then tells the
 * stored callback once and clears it, so a newer login call replaces the earlier caller.
 */
package com.welmevan.yourmojiapp.socialmedia.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welmevan.yourmojiapp.socialmedia.LoginResponseSocialMediaCallback;

import java.util.Collection;

/**
 * Signs in to Facebook through the Facebook SDK. The activity that started the sign-in forwards
 * its results here; the last caller is told how it ended.
 */
public class FacebookLogin {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static FacebookLogin instance;

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private LoginResponseSocialMediaCallback callback;

    private FacebookLogin() {
        // Runs once, because the constructor is private and only getInstance calls it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                report(true);
            }

            @Override
            public void onCancel() {
                // Cancel and error both report false, and the reason is not passed on.
                report(false);
            }

            @Override
            public void onError(FacebookException error) {
                report(false);
            }
        });
    }

    public static synchronized FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions, LoginResponseSocialMediaCallback callback) {
        this.callback = callback;
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions, LoginResponseSocialMediaCallback callback) {
        this.callback = callback;
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    /**
     * Must be called from the activity's onActivityResult; otherwise no outcome ever reaches
     * report.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void report(boolean success) {
        if (callback != null) {
            callback.onFacebookLoginComplete(success);
            // Cleared so that a later result without a new login call does not notify the same
            // caller again.
            callback = null;
        }
    }
}
