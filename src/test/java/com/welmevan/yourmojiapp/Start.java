/*
 * Drives the app's first run from the launcher through the introduction to the tabs, one screen at
 * a time, and prints what it reaches. `launch` builds each screen through its full lifecycle from
 * an intent, and `next` waits for the screen just shown to queue an intent for the following one.
 * The introduction's pages are then turned and the visible Continue is tapped, and at most two
 * further screens are followed until the tabs appear. The tabs are then switched one by one.
 */
package com.welmevan.yourmojiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the app from its launcher in Robolectric, with the server
 * replacement, as a new user would (splash, introduction, Continue, registration, the tabs), and
 * prints each screen it reaches. It is left out of the test run and started by name.
 */
public class Start extends AppTest {

    /**
     * Hands back the same activity, so it can wrap the value that `launch` returns.
     */
    Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    /**
     * Polls until the screen has queued a started intent that names a component, because `launch`
     * reads the class from that component. It then takes the intent off the queue.
     */
    Activity next(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                && shadowOf(from).peekNextStartedActivity().getComponent() != null);
        return launch(shadowOf(from).getNextStartedActivity());
    }

    Activity launch(Intent intent) {
        try {
            // The component's class name is turned into a class object, so any activity the app
            // starts explicitly can be built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return show(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked, so that callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        // The package manager's launcher intent starts the run from the same activity a device's
        // launcher would open.
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screen = next(screen);
        ViewPager pager = screen.findViewById(R.id.viewPagerIntroductionScreen);
        // Pages 0 to 2 are set without smooth scrolling. Idling the main looper runs the work each
        // page change posts.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  introduction page " + (page + 1));
        }
        // The pager holds several pages as children at once, so every visible Continue text among
        // them is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View continueText = pager.getChildAt(i).findViewById(R.id.textViewIntroScreenItem);
            if (continueText != null && continueText.getVisibility() == View.VISIBLE) {
                System.out.println("  tap Continue");
                continueText.performClick();
            }
        }
        screen = next(screen);
        // Either one or two screens may lie between Continue and the tabs, so one more is followed
        // when the first one reached is not the tabs.
        if (!(screen instanceof com.welmevan.yourmojiapp.app.MainTabbarActivity)) {
            screen = next(screen);
        }
        System.out.println("  registered as " + com.welmevan.yourmojiapp.util.Utility.getSharedString(app,
                app.getString(R.string.fotobomer_user_username)));
        // Only tabs 0 to 3 are visited. MainTabsTest shows that tab 4 leaves the current tab where
        // it was.
        for (int tab = 0; tab < 4; tab++) {
            com.welmevan.yourmojiapp.app.MainTabbarActivity.makeSetCurrentTab(tab);
            System.out.println("  tab " + tab + ": " + com.welmevan.yourmojiapp.app.MainTabbarActivity.mTabHost.getCurrentTabTag());
        }
    }
}
