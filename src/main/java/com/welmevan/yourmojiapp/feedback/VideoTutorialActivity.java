/*
 * Plays a tutorial video in a WebView with JavaScript and app cache enabled, loading an embedded
 * player page for a fixed video id. The boolean KEYBOARD_SETUP extra decides whether playVideo
 * starts the keyboard-installation or the make-emoji timed analytics event. onBackPressed ends
 * that same event with the viewing time in whole seconds. The close icon, the back key and the
 * load-error dialog's button all leave through onBackPressed.
 */
package com.welmevan.yourmojiapp.feedback;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.util.Utility;

public class VideoTutorialActivity extends BasePermissionActivity {

    /**
     * Intent extra key: true selects the keyboard-installation tutorial, and false or absent
     * selects the make-emoji one.
     */
    public static final String KEYBOARD_SETUP = "keyboardSetup";

    boolean isKeyboardSetupTutorial = false;

    /**
     * Error dialog, kept as a field so its own click listener can dismiss it.
     */
    Dialog dialog;
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigated URL loads in this same WebView and true is returned, so links never
            // open in an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The listener reads the dialog field when clicked, by which time the assignment below
            // has run.
            View.OnClickListener listener = view1 -> {

                        dialog.dismiss();
                        onBackPressed();
            };
            dialog = Utility.showDialog(VideoTutorialActivity.this, getResources().getString(R.string.vimeo_video_failed_tutorial_header_text),
                    getResources().getString(R.string.vimeo_video_failed_tutorial_title_text), listener);
            dialog.show();
        }
    }

    WebView webViewIntroScreenItem;
    ImageView imageViewCloseVideo;

    long startTime;
    long endTime;

    YourMojiFlurryAllEvents.FlurryEventKeyboardInstallationTutorialViewedTimed flurryEventKeyboardInstallationTutorialViewedTimed;
    YourMojiFlurryAllEvents.FlurryEventMakeEmojiTutorialTimed flurryEventMakeEmojiTutorialTimed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_setup_tutorial);
        // Without the extra, the flag stays false.
        if (getIntent().hasExtra(KEYBOARD_SETUP))
            isKeyboardSetupTutorial = getIntent().getBooleanExtra(KEYBOARD_SETUP, false);
        webViewIntroScreenItem = (WebView) findViewById(R.id.webViewKeyboardSetupTutorial);
        webViewIntroScreenItem.getSettings().setJavaScriptEnabled(true);
        webViewIntroScreenItem.getSettings().setAppCacheEnabled(true);

        imageViewCloseVideo = (ImageView) findViewById(R.id.imageViewCloseVideo);

        imageViewCloseVideo.setOnClickListener(view -> {

                onBackPressed();
        });

        playVideo();
    }

    public void playVideo() {

        webViewIntroScreenItem.setWebViewClient(new MyWebViewClient());
        // The query string asks for autoplay and hides the title, byline and portrait.
        webViewIntroScreenItem.loadUrl
                (new StringBuilder().append("https://player.vimeo.com/video/")
                        .append("140110719")
                        .append("?player_id=player&autoplay=1&title=0&byline=0&portrait=0&api=1")
                        .toString());

        // Timing starts when the load is requested, not when playback begins.
        startTime = System.currentTimeMillis();

        // if its keyboard installation tutorial, hits the flurry

        if(isKeyboardSetupTutorial)
        {
            flurryEventKeyboardInstallationTutorialViewedTimed = new
                    YourMojiFlurryAllEvents.FlurryEventKeyboardInstallationTutorialViewedTimed();
            // Both timed events are tagged with the feedback screen as their source.
            flurryEventKeyboardInstallationTutorialViewedTimed.sourceView = FlurryHelper.SourceView.SourceViewFeedbackSupport;
            flurryEventKeyboardInstallationTutorialViewedTimed.startFire();
        }
        // if its Make emoji tutorial , hits the flurry
        else
        {
            flurryEventMakeEmojiTutorialTimed = new YourMojiFlurryAllEvents.FlurryEventMakeEmojiTutorialTimed();
            flurryEventMakeEmojiTutorialTimed.sourceView = FlurryHelper.SourceView.SourceViewFeedbackSupport;
            flurryEventMakeEmojiTutorialTimed.startFire();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // ends the timed tutorial event with the viewing time in seconds
        endTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds: 65,400 ms gives 65.
        long totalTime = (endTime - startTime)/1000;

        if(isKeyboardSetupTutorial)
        {
            // The null check and reset make sure each event is ended at most once.
            if(flurryEventKeyboardInstallationTutorialViewedTimed != null)
            {
                flurryEventKeyboardInstallationTutorialViewedTimed.totalTime = totalTime;
                flurryEventKeyboardInstallationTutorialViewedTimed.endFire();
                flurryEventKeyboardInstallationTutorialViewedTimed = null;
            }
        }
        else
        {
            if(flurryEventMakeEmojiTutorialTimed != null)
            {
                flurryEventMakeEmojiTutorialTimed.totalTime = totalTime;
                flurryEventMakeEmojiTutorialTimed.endFire();
                flurryEventMakeEmojiTutorialTimed = null;
            }
        }
        finish();
    }
}
