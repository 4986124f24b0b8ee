/*
 * Starts Facebook sign-ins through the FacebookLogin singleton and runs Instagram's token sign-in
 * in a WebView inside a dialog. The Facebook outcome reaches the callback passed to the
 * constructor only after the activity forwards its results to FacebookLogin. For Instagram, the
 * redirect is caught before it loads, and the token is read from its fragment and stored in shared
 * preferences. SocialLoginResponse then hears "success" or an error word. UserState reads that
 * stored token back, so the Instagram state outlasts the process, while Facebook state comes from
 * the SDK's current token.
 */
package com.welmevan.yourmojiapp.socialmedia;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.AccessToken;
import com.welmevan.yourmojiapp.socialmedia.facebook.FacebookLogin;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.Arrays;

/**
 * Signs the user in to Facebook (through FacebookLogin) and Instagram. Instagram's sign-in page
 * opens in a dialog; when it sends the browser back to the app's address, the token in that
 * address is stored under "access_token".
 */
public class SocialLoginManager {
    /**
     * Preference key under which loginToInstagram stores the token and from which UserState reads
     * it.
     */
    public static final String INSTAGRAM_TOKEN = "access_token";
    static final String INSTAGRAM_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    static final String INSTAGRAM_REDIRECT_URI = "https://www.yourmoji.example/instagram";

    /** What the user is signed in to. */
    public class UserState {
        /**
         * A token counts only when one was stored and it is non-empty; getSharedString returns
         * null for a key that was never set.
         */
        public boolean isLoggedInToInstagram() {
            String token = Utility.getSharedString(activity, INSTAGRAM_TOKEN);
            return token != null && !token.isEmpty();
        }
    }

    /**
     * Inner class instance, so it reads preferences through this manager's activity.
     */
    public final UserState userState = new UserState();

    private final Activity activity;
    private final SocialLoginResponse socialLoginResponse;
    private final LoginResponseSocialMediaCallback facebookCallback;

    public SocialLoginManager(Activity activity, SocialLoginResponse socialLoginResponse,
                              LoginResponseSocialMediaCallback facebookCallback) {
        this.activity = activity;
        this.socialLoginResponse = socialLoginResponse;
        this.facebookCallback = facebookCallback;
    }

    /**
     * Read from the SDK on each call, so it reflects a sign-in or expiry that happened since the
     * last check.
     */
    public boolean isLoginToFacebook() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /** Signs in with access to the user's photos, for the picture pickers. */
    public void loginToFacebook() {
        // Both sign-in methods hand over facebookCallback, which FacebookLogin tells once when the
        // activity's result comes back.
        FacebookLogin.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_photos"), facebookCallback);
    }

    /** Signs in with the right to post, for sharing to Facebook. */
    public void facebookAuthorize() {
        FacebookLogin.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"), facebookCallback);
    }

    /**
     * A new dialog and WebView are built on each call, so each attempt starts from a fresh page.
     */
    public void loginToInstagram() {
        Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages that are not the redirect, such as Instagram's own sign-in steps, load
                // normally because the method returns false.
                if (!url.startsWith(INSTAGRAM_REDIRECT_URI)) {
                    return false;
                }
                dialog.dismiss();
                // The token comes after '#' as a fragment. Swapping '#' for '?' lets
                // getQueryParameter read it: "REDIRECT#access_token=T" becomes
                // "REDIRECT?access_token=T", which gives "T".
                Uri answer = Uri.parse(url.replace('#', '?'));
                String token = answer.getQueryParameter("access_token");
                if (token != null && !token.isEmpty()) {
                    Utility.setSharedString(activity, INSTAGRAM_TOKEN, token);
                    report("success");
                } else {
                    // Falls back to the word "error" when the redirect carries no error parameter.
                    report(answer.getQueryParameter("error") != null ? answer.getQueryParameter("error") : "error");
                }
                // Returning true keeps the WebView from loading the redirect address itself.
                return true;
            }
        });
        dialog.setContentView(webView);
        dialog.show();
        // The redirect address is encoded so that its own ':' and '/' stay inside the one query
        // parameter.
        webView.loadUrl("https://api.instagram.com/oauth/authorize/?client_id=" + INSTAGRAM_CLIENT_ID
                + "&redirect_uri=" + Uri.encode(INSTAGRAM_REDIRECT_URI) + "&response_type=token");
    }

    /**
     * A null listener is allowed, and the outcome is then dropped.
     */
    private void report(String response) {
        if (socialLoginResponse != null) {
            socialLoginResponse.onInstagramLoginResponse(response);
        }
    }
}
