/*
 * Exercises the settings list and the three legal pages under Robolectric. One test checks that
 * the switches write their shared preferences and that the floating icon switch first asks for the
 * overlay permission, then, once permissions are granted, starts MainService and schedules one
 * job, and stops both when switched off. Another checks that Facebook connect starts
 * FacebookActivity for a result, that Instagram connect shows a WebView dialog which stores the
 * token from the redirect and closes, and that invite sends the get-more-emojis text. findWebView
 * is a depth-first search used to reach the WebView inside the dialog.
 */
package com.welmevan.yourmojiapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.welmevan.keyboard.service.MainService;
import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.BuildConfig;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;

public class SettingsTest extends AppTest {

    /**
     * Each test that opens the settings signs in first; setup runs the activity through its full
     * start-up, so its views exist.
     */
    SettingsListActivity settings() {
        signIn();
        return Robolectric.buildActivity(SettingsListActivity.class).setup().get();
    }

    @Test
    public void theSwitchesKeepTheirSettingsAndTheFloatingIconOnesStartAndStopItsServices() {
        SettingsListActivity settings = settings();
        assertTrue(((TextView) settings.findViewById(R.id.textViewVersion)).getText().toString().contains(BuildConfig.VERSION_NAME));
        CompoundButton popular = settings.findViewById(R.id.switchShouldPopularLocal);
        popular.setChecked(true);
        // The key reads false when unset, so true here can only come from the switch.
        assertTrue(Utility.getSharedBooleanDefaultFalse(app, "shouldPopularLocal"));
        CompoundButton cutout = settings.findViewById(R.id.switchCutout);
        // The switch is flipped from whatever state it starts in, so the test holds either way;
        // the preference must then equal the switch.
        cutout.setChecked(!cutout.isChecked());
        assertEquals(cutout.isChecked(), Utility.getSharedBooleanDefaultTrue(app, "isTutorialOn"));

        CompoundButton floating = settings.findViewById(R.id.switchFloatingIcon);
        // Off and then on makes sure the change listener sees a turn-on, since CompoundButton only
        // notifies listeners when the checked state actually changes.
        floating.setChecked(false);
        floating.setChecked(true);
        // Without the overlay permission, turning the switch on opens the system's overlay
        // permission screen instead of starting anything.
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // Grants both the overlay permission and the usage-stats app operation, so the second
        // off-and-on cycle reaches the start path.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        floating.setChecked(false);
        floating.setChecked(true);
        assertTrue(Utility.getSharedBooleanDefaultTrue(app, "isFloatingIconServiceStart"));
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every started service; more than one may have been started, so MainService is
        // looked for by containment, with the whole list as the failure message.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(String.valueOf(i.getComponent()));
        }
        assertTrue(started.toString(), started.contains(new android.content.ComponentName(app, MainService.class).toString()));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Turning on must leave exactly one pending job, and turning off must cancel it.
        assertEquals(1, jobs.getAllPendingJobs().size());
        floating.setChecked(false);
        assertEquals(0, jobs.getAllPendingJobs().size());
        java.util.List<String> stopped = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(String.valueOf(i.getComponent()));
        }
        assertTrue(stopped.toString(), stopped.contains(new android.content.ComponentName(app, MainService.class).toString()));
    }

    @Test
    public void connectingSignsInToFacebookAndInstagramAndInviteSharesTheKeyboard() {
        SettingsListActivity settings = settings();
        settings.findViewById(R.id.relativeLayoutConnectFacebook).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());

        settings.findViewById(R.id.relativeLayoutConnectInstagram).performClick();
        // Instagram connect shows a dialog whose WebView is expected to load the OAuth authorize
        // page.
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertNotNull(signIn);
        ShadowWebView web = shadowOf(findWebView(signIn.getWindow().getDecorView()));
        assertTrue(web.getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize/"));
        // Simulates the redirect that carries the token after "access_token=" in the fragment; the
        // client must store "abc" and dismiss the dialog.
        web.getWebViewClient().shouldOverrideUrlLoading(findWebView(signIn.getWindow().getDecorView()),
                "https://www.yourmoji.example/instagram#access_token=abc");
        assertEquals("abc", Utility.getSharedString(app, "access_token"));
        assertFalse(signIn.isShowing());

        settings.findViewById(R.id.relativeLayoutInvite).performClick();
        Intent sms = shadowOf(settings).getNextStartedActivity();
        // Invite must start a message whose sms_body extra is the string resource itself.
        assertEquals(settings.getString(R.string.get_more_emojis_text), sms.getStringExtra("sms_body"));
    }

    /**
     * Walks the view tree depth-first in child order and returns the first WebView found, or null
     * if the tree has none.
     */
    static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLegalPagesShowTheirOwnPages() {
        // pages and files run in parallel: each index pairs an activity with the asset file it
        // must load.
        Class<?>[] pages = {PrivacyPolicyActivity.class, TermsOfUseActivity.class, CopyrightDisputeActivity.class};
        String[] files = {"privacy_policy.html", "terms_of_use.html", "copyright_dispute_policy.html"};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass is needed because buildActivity takes a Class of an Activity subtype, not
            // a Class of any type.
            android.app.Activity page = Robolectric.buildActivity(pages[i].asSubclass(android.app.Activity.class)).setup().get();
            WebView web = page.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + files[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
            // The back arrow and the title share the header bar, side by side.
            android.view.View back = page.findViewById(R.id.imageViewLeft), title = page.findViewById(R.id.textViewHeaderTitle);
            // The back arrow must be visible, share its top edge with the title, and the title
            // must start at or to the right of the arrow's right edge.
            assertTrue(back.isShown() && back.getTop() == title.getTop() && title.getLeft() >= back.getRight());
            back.performClick();
            // The back arrow must finish the page.
            assertTrue(page.isFinishing());
        }
    }
}
