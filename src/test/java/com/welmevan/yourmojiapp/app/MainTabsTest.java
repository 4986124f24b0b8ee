/*
 * Checks the main tabs screen: its five tabs, the pausing and resuming of the tab activities, the
 * sliding menu's intents, the storage-permission request, and the rate prompt's timing.
 */
package com.welmevan.yourmojiapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.feedback.FeedbackSupportActivity;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.myemoji.MyEmojiScreenActivity;
import com.welmevan.yourmojiapp.search.SearchScreenActivity;
import com.welmevan.yourmojiapp.settings.SettingsListActivity;
import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MainTabsTest extends AppTest {

    /**
     * Signs in before building, then takes the screen through its whole lifecycle. Each call
     * builds a fresh instance, which the rate-prompt test counts as one more open.
     */
    MainTabbarActivity openTabs() {
        signIn();
        return Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
    }

    @Test
    public void theFiveTabsOpenTheirScreensAndTheMenuOpensEachOfItsOwn() {
        MainTabbarActivity main = openTabs();
        // The count is read from the TabWidget, which holds indicators only because RealTabHost
        // replaces the shadowed tab classes.
        assertEquals(5, MainTabbarActivity.mTabHost.getTabWidget().getTabCount());
        assertEquals("WelmevanFeedListActivity", MainTabbarActivity.mTabHost.getCurrentTabTag());
        // The first tab's activity is kept so its pause and resume can be checked after switches.
        Activity popular = main.getCurrentActivity();
        MainTabbarActivity.makeSetCurrentTab(3);
        assertEquals("MyEmojiScreenActivity", MainTabbarActivity.mTabHost.getCurrentTabTag());
        Activity myEmojis = main.getCurrentActivity();
        // Only the shown tab is resumed: the one left pauses, the one returned to resumes again.
        assertTrue(myEmojis.isResumed() && !popular.isResumed());
        // Tab 4 does not become current, and index 3 stays selected. It starts an activity
        // instead, and that intent is taken off the queue so that the menu checks below read their
        // own.
        MainTabbarActivity.makeSetCurrentTab(4);
        assertEquals(3, MainTabbarActivity.mTabHost.getCurrentTab());
        shadowOf((Activity) main).getNextStartedActivity();
        MainTabbarActivity.makeSetCurrentTab(0);
        assertTrue(popular.isResumed() && !myEmojis.isResumed());

        MainTabbarActivity.mTabHost.getCurrentView().findViewById(R.id.imageViewRight).performClick();
        assertTrue(MainTabbarActivity.mSlidingMenu.isMenuShowing());
        // `items` and `screens` are parallel arrays. Tapping `items[i]` must start `screens[i]`.
        int[] items = {R.id.textViewSlidingMenuExplore, R.id.textViewSlidingMenuSettings, R.id.textViewSlidingMenuSubmitEmoji,
                R.id.textViewSlidingMenuFeedback};
        Class<?>[] screens = {SearchScreenActivity.class, SettingsListActivity.class, MyEmojiScreenActivity.class,
                FeedbackSupportActivity.class};
        for (int i = 0; i < items.length; i++) {
            MainTabbarActivity.mSlidingMenu.findViewById(items[i]).performClick();
            Intent started = shadowOf((Activity) main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Submit is tapped a second time so the mode extra can be read. The key is spelled as the
        // app spells it.
        MainTabbarActivity.mSlidingMenu.findViewById(R.id.textViewSlidingMenuSubmitEmoji).performClick();
        assertEquals(MyEmojiMode.SUBMIT, shadowOf((Activity) main).getNextStartedActivity().getSerializableExtra("sumbitemojimode"));
        MainTabbarActivity.mSlidingMenu.findViewById(R.id.textViewSlidingMenuShareMyKeyboard).performClick();
        Intent share = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.get_more_emojis_text), share.getStringExtra(Intent.EXTRA_TEXT));
        MainTabbarActivity.mSlidingMenu.findViewById(R.id.textViewSlidingMenuUseEmojis).performClick();
        assertTrue(shadowOf((Activity) main).getNextStartedActivity().getDataString().endsWith("id=com.cybevia.welmevan"));
    }

    @Test
    public void withoutStorageTheTabsAskForItAndTheAskingScreenAnswersOnceGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabbarActivity main = openTabs();
        List<String> asked = new ArrayList<>();
        // Drains every queued intent into a list of component strings. An intent with no component
        // is recorded as "null".
        for (Intent i; (i = shadowOf((Activity) main).getNextStartedActivity()) != null; ) {
            asked.add(String.valueOf(i.getComponent()));
        }
        assertTrue(asked.toString(), asked.contains(new android.content.ComponentName(app, DummyPermissionActivity.class).toString()));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the asking screen finishes as soon as it is set up and
        // returns RESULT_OK.
        DummyPermissionActivity asking = Robolectric.buildActivity(DummyPermissionActivity.class).setup().get();
        assertTrue(asking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(asking).getResultCode());
    }

    @Test
    public void theRatePromptShowsFromTheFifthOpenAndLaterWaitsAMonthWhileYesEndsIt() {
        // Starting from 3, the first open below does not prompt, and the second (the fifth open
        // overall) does.
        Utility.setSharedInt(app, MainTabbarActivity.APP_OPEN_TIMES, 3);
        openTabs();
        assertEquals(null, ShadowDialog.getLatestDialog());
        openTabs();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The first button resets the open count to 0 and turns on the month check, as the next
        // two asserts confirm.
        buttons(rate).get(0).performClick();
        assertFalse(rate.isShowing());
        assertEquals(0, Utility.getSharedInt(app, MainTabbarActivity.APP_OPEN_TIMES));
        assertTrue(Utility.getSharedBooleanDefaultFalse(app, MainTabbarActivity.SHOULD_CHECK_MONTHS));

        // Even with 10 opens, no new dialog appears while the stored duration has not yet passed,
        // so the latest dialog is still the old one.
        Utility.setSharedInt(app, MainTabbarActivity.APP_OPEN_TIMES, 10);
        MainTabbarActivity main = openTabs();
        assertTrue(ShadowDialog.getLatestDialog() == rate);
        // The stored time is set one millisecond further back than `tenMonthsDuration`, so the
        // next open finds the period has passed.
        Utility.setSharedLong(app, MainTabbarActivity.APP_DURATION, System.currentTimeMillis() - MainTabbarActivity.tenMonthsDuration - 1);
        main = openTabs();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != rate && again.isShowing());
        // The second button switches the prompt off for good and opens the store page.
        buttons(again).get(1).performClick();
        assertFalse(Utility.getSharedBooleanDefaultTrue(app, MainTabbarActivity.SHOULD_SHOW_RATE_PROMPT));
        assertTrue(shadowOf((Activity) main).getNextStartedActivity().getDataString().contains("details?id=com.welmevan.yourmojiapp"));
    }
}
