/*
 * Base screen for the app's activities: creation sets Calligraphy's default font and caches the
 * application object and the Flurry analytics manager for subclasses. Resume and pause activate
 * and deactivate the Facebook app-event logger around the visible period. shareOnFacebook records
 * a Flurry share event, then opens the Facebook share dialog with a video or photo built from the
 * given file. The navigation callbacks are empty defaults for subclasses to override.
 */
package com.welmevan.yourmojiapp.base;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.welmevan.yourmojiapp.app.ActivityFragmentNavigation;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.flurry.FlurryAnalyticsManager;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseActivity extends AppCompatActivity implements FragmentNavigation, ActivityFragmentNavigation {
    protected WelmeVanApplicaiton mApplication;
    FlurryAnalyticsManager flurryAnalyticsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        // Runs on every activity creation, each time setting the same default font file.
        CalligraphyConfig.initDefault("Roboto-Medium_0.ttf");

        // The cast assumes the manifest's application class is WelmeVanApplicaiton; any other class
        // throws ClassCastException here.
        mApplication = (WelmeVanApplicaiton) getApplication();
        flurryAnalyticsManager = FlurryAnalyticsManager.getInstance();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause so the Facebook SDK can log when this activity
        // comes to the foreground.
        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);

    }

    /*FragmentNavigation implementation*/
    @Override
    public void fragmentWillDisappear() {

    }

    @Override
    public void fragmentWillReAppear() {

    }

    @Override
    public FragmentNavigation getMainFragement() {
        // Callers get null here unless a subclass overrides this.
        return null;
    }
    /*FragmentNavigation implementation end*/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * The analytics event fires before the dialog opens and no share callback is registered, so
     * each attempt is counted whether or not the user completes it.
     */
    public void shareOnFacebook(File file, boolean video, FlurryHelper.SourceView shareSource) {

        //init flurry event
        YourMojiFlurryAllEvents.FlurryEventEmojiShare event = new YourMojiFlurryAllEvents.FlurryEventEmojiShare();
        event.shareDestination = FlurryHelper.ShareDestination.ShareDestinationFacebook;
        event.destinationDetail = "com.facebook.katana";
        event.sourceView = shareSource;
        event.fire();


        //start share
        ShareContent content;
        if (video) {

            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // FileProvider declared in the manifest and the file lies under one of its configured
            // paths.
            Uri fileUri = FileProvider.getUriForFile(this, "com.welmevan.yourmojiapp.provider", file);
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(fileUri)
                    .build();
            content = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();
        } else {
            // Decodes the whole image file into a bitmap on the calling thread, so large images
            // cost memory and time here.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), file.getAbsolutePath());
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(drawable.getBitmap())
                    .build();
            content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
        }
        // AUTOMATIC mode lets the SDK choose which kind of share dialog to show.
        new ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC);

    }

}
