/*
 * Routes the app's launch to the next screen. onCreate sets the application's messenger and
 * floating-icon state from the intent extras. It then either goes straight to
 * IntroductionScreenEmoji (floating icon), waits for a local DEEP_LINK_UPLOADED broadcast
 * (FROM_CONTINUE launches), or opens IntroductionScreenEmoji after 500 ms. onStart opens a Branch
 * session for launches without FROM_CONTINUE and passes its result to the application's deepLink
 * method. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.welmevan.yourmojiapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BaseActivity;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.util.Utility;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.branch.referral.Branch;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashScreenActivity extends BaseActivity {

    public static final String IS_FACEBOOK_MESSENGER_PICKING_MODE = "isMessengerMode";
    public static final String FIRST_TIME = "FirstTime";
    public static final String DEEP_LINK_UPLOADED = "deepLinkUploaded";

    static final String IS_APP_FIRST_TIME = "isAppFirstTime";
    static final String FROM_CONTINUE = "FromContinue";
    /**
     * Set for FROM_CONTINUE launches and cleared by the receiver when it navigates, so a repeated
     * broadcast cannot start MainTabbarActivity twice.
     */
    public boolean isFromContinue = false;

    /**
     * Non-null only while the stored first-run flag still read true; it is then handed to the
     * introduction screen as an extra.
     */
    YourMojiFlurryAllEvents.FlurryEventAppNewLaunchedTimed flurryEventAppNewLaunchedTimed = null;
    WelmeVanApplicaiton welmeVanApplicaiton;

    Branch branch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AWSMobileClient.getInstance().initialize(this).execute();
        // Only an extra that is present and true turns messenger mode on; a false extra and a
        // missing one both clear the messenger activity reference and remove the return bar.
        if (getIntent().hasExtra(IS_FACEBOOK_MESSENGER_PICKING_MODE)) {
            if (getIntent().getBooleanExtra(IS_FACEBOOK_MESSENGER_PICKING_MODE, false)) {
                mApplication.isMessengerMode = true;
            } else {
                mApplication.isMessengerMode = false;
                mApplication.dummyActivityForMessengerFlow = null;
                mApplication.removeReturnToMessengerBar();
            }
        } else {
            mApplication.isMessengerMode = false;
            mApplication.dummyActivityForMessengerFlow = null;
            mApplication.removeReturnToMessengerBar();
        }

        boolean callFromFloatingIcon = false;
        // getExtras() returns null for an intent without extras, so it is checked before
        // getBoolean is called.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("CALL_FROM_FLOATING_ICON")) {
            callFromFloatingIcon = true;
        }

        welmeVanApplicaiton = (WelmeVanApplicaiton) this.getApplication();

        welmeVanApplicaiton.bundle = getIntent().getExtras();
        welmeVanApplicaiton.isFloatingIconMode = callFromFloatingIcon;

        // Floating-icon launches switch editor mode off and leave before the layout, first-run
        // tracking, receiver registration and delayed navigation below.
        if (callFromFloatingIcon){
            if(mApplication.isEditorMode )
            {
                mApplication.setIsEditorMode(false);
            }

            Intent intent = new Intent(SplashScreenActivity.this, IntroductionScreenEmoji.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_splash_screen);

        // The flag is written false straight after, so the timed launch event starts only while it
        // still reads true.
        if(Utility.getSharedBooleanDefaultTrue(this, IS_APP_FIRST_TIME)){
            flurryEventAppNewLaunchedTimed = new YourMojiFlurryAllEvents.FlurryEventAppNewLaunchedTimed();
            flurryEventAppNewLaunchedTimed.startFire();
            Utility.setSharedBoolean(this, IS_APP_FIRST_TIME, false);
        }

        try {
            // Computes a SHA-1 digest of each signing certificate and logs it Base64-encoded under
            // the tag "new"; either exception only prints a stack trace and the launch goes on.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("new", "KeyHash : "+Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Registered in onCreate, before onStart starts the Branch session, so the receiver is in
        // place while this screen waits.
        LocalBroadcastManager.getInstance(this).registerReceiver(deepLinkUploaded,
                new IntentFilter(DEEP_LINK_UPLOADED));

        if(getIntent().hasExtra(FROM_CONTINUE)){
            isFromContinue = true;
        }
        else
        {
            // Handler() binds to the main thread's looper here, so the hand-off runs on the UI
            // thread after 500 ms.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(SplashScreenActivity.this, IntroductionScreenEmoji.class);
                if(flurryEventAppNewLaunchedTimed != null){
                    intent.putExtra("FlurryEventAppNewLaunchedTimed", flurryEventAppNewLaunchedTimed);
                }
                startActivity(intent);
                finish();
            }, 500);
        }
    }

    private BroadcastReceiver deepLinkUploaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Navigation needs FirstTime true in the broadcast and a FROM_CONTINUE launch; a
            // missing extra counts as false.
            boolean isFirstTime = intent.hasExtra(FIRST_TIME) ? intent.getBooleanExtra(FIRST_TIME, false) : false;
            if(isFirstTime && isFromContinue){

                isFromContinue = false;
                Intent i = new Intent(SplashScreenActivity.this, MainTabbarActivity.class);
                startActivity(i);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deepLinkUploaded);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(!getIntent().hasExtra(FROM_CONTINUE)) {
            // Initialize the Branch object
            branch = Branch.getInstance();

            branch.setDebug();

            // Branch init
            branch.initSession((object, error) -> welmeVanApplicaiton.deepLink(object, error), this.getIntent().getData(), SplashScreenActivity.this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Without this, getIntent().getData() in onStart would keep reading the intent that first
        // created the activity.
        this.setIntent(intent);
    }
}
