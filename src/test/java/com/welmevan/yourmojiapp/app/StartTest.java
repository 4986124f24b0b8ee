/*
 * Covers the start of the app against the replacement server. The splash registers the device and
 * moves on to the introduction. With a user key already stored, the introduction skips straight to
 * the tabs. Continue pressed before registration ends holds the splash until a deep link arrives.
 * Pack links, whether opened on a fresh install, tapped while in the background or refused,
 * register, add or drop their category. Each link goes through `tapped`, so it reaches the splash
 * the same way a link from another app would.
 */
package com.welmevan.yourmojiapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import replacement.ReplacementServer;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchRegistersTheDeviceAndGoesOnToTheIntroduction() throws Exception {
        // Building the splash clears the first-time flag at once, before registration has
        // finished.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(!Utility.getSharedBooleanDefaultTrue(splash, SplashScreenActivity.IS_APP_FIRST_TIME));
        // Registration runs in the background, so the test polls until the user key has been
        // stored.
        waitFor(() -> Utility.getSharedString(splash, "fotobomerUserKey") != null);
        // The stored key must match a user the server created, with the same name and device app
        // id.
        ReplacementServer.User user = server.usersByKey.get(Utility.getSharedString(splash, "fotobomerUserKey"));
        assertNotNull(user);
        assertEquals(user.name, Utility.getSharedString(splash, "fotobomerUserUsername"));
        assertEquals(Utility.getSharedString(splash, DeepLinkController.DEVICE_APP_ID), user.deviceAppId);
        // Moves the main looper 600 ms ahead, so the splash's delayed move to the next screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionScreenEmoji.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void introductionWithAUserKeyGoesStraightToTheTabs() {
        // A stored user is what makes the introduction start the tabs without showing its pages.
        signIn();
        IntroductionScreenEmoji intro = Robolectric.buildActivity(IntroductionScreenEmoji.class).setup().get();
        assertEquals(MainTabbarActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continueBeforeRegistrationWaitsOnTheSplashUntilItEnds() throws Exception {
        inForeground(app.getPackageName());
        IntroductionScreenEmoji intro = Robolectric.buildActivity(IntroductionScreenEmoji.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPagerIntroductionScreen);
        // With usage access already given, the three pages show three dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(intro.findViewById(R.id.imageViewIntroScreenDot3).isShown());
        assertTrue(!intro.findViewById(R.id.imageViewIntroScreenDot4).isShown());
        // Index 2 is the last of the three pages, and the one that shows Continue.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View continueText = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.textViewIntroScreenItem);
            if (page != null && page.getVisibility() == View.VISIBLE) {
                continueText = page;
            }
        }
        // If no visible Continue was found, this throws, and the test fails here.
        continueText.performClick();
        Intent toSplash = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(toSplash.getBooleanExtra(SplashScreenActivity.FROM_CONTINUE, false));

        // The splash is built from the intent Continue sent, which carries the FROM_CONTINUE flag.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, toSplash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Even after the same 600 ms, nothing is started, because the splash waits for
        // registration.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // A deep link is added to the shared controller. The splash then starts the tabs, which
        // the test polls for.
        DeepLinkController.getInstance().addDeepLink("", "");
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainTabbarActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPacksLinkOpenedOnAFreshInstallRegistersWithItAndItsCategoryBecomesTheFirstTabs() throws Exception {
        // Pack "7" holds the first two keys of the server's bom map, in that map's order.
        server.packs.put("7", new java.util.ArrayList<>(server.boms.keySet()).subList(0, 2));
        server.packNames.put("7", "Party pack");
        // The link's id 7 and its decoded name match the server's pack, so registration takes it
        // up.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped("https://yourmoji.app.link/pack?deeplink_id=7&deeplink_name=Party%20pack")).setup().get();
        waitFor(() -> Utility.getSharedString(splash, "fotobomerUserKey") != null);
        ReplacementServer.User user = server.usersByKey.get(Utility.getSharedString(splash, "fotobomerUserKey"));
        // The category id is "pack" followed by the link's id, here "pack7".
        assertTrue(user.addedCategories.contains("pack7"));
        assertEquals("pack7", Utility.getSharedString(splash, "primaryCategoryID"));
        assertEquals("Party pack", Utility.getSharedString(splash, "primaryCategoryName"));
        // The featured list fills in the background, so the test polls until a DeeplinkCategory
        // with id "pack7" appears in it.
        waitFor(() -> {
            for (com.welmevan.yourmojiapp.categories.FeaturedCategory c : com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData.categoryItemsFeatured) {
                if (c instanceof com.welmevan.yourmojiapp.categories.DeeplinkCategory && "pack7".equals(c.getCategoryId())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aPacksLinkTappedWhileTheAppIsInTheBackgroundAddsItsCategory() throws Exception {
        server.packs.put("7", new java.util.ArrayList<>(server.boms.keySet()).subList(0, 2));
        server.packNames.put("7", "Party pack");
        // Each screen is built from the intent the one before it queued. The earlier screen is
        // then destroyed, as the system would do when it finishes.
        org.robolectric.android.controller.ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> Utility.getSharedString(app, "fotobomerUserKey") != null);
        ReplacementServer.User me = server.usersByKey.get(Utility.getSharedString(app, "fotobomerUserKey"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        org.robolectric.android.controller.ActivityController<IntroductionScreenEmoji> intro =
                Robolectric.buildActivity(IntroductionScreenEmoji.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        org.robolectric.android.controller.ActivityController<MainTabbarActivity> main =
                Robolectric.buildActivity(MainTabbarActivity.class, shadowOf(intro.get()).getNextStartedActivity()).setup();
        intro.pause().stop().destroy();
        // Pending work is allowed to settle before the tabs are paused and stopped, which puts the
        // app in the background.
        waitForQuiet();
        main.pause().stop();
        // A second splash built from the tapped link stands in for the single-task splash
        // receiving the link. The user already registered must then gain the pack.
        Robolectric.buildActivity(SplashScreenActivity.class, tapped("https://yourmoji.app.link/pack?deeplink_id=7&deeplink_name=Party%20pack")).setup();
        waitFor(() -> me.addedCategories.contains("pack7"));
    }

    /** A link tapped in another app: the intent the package manager resolves to the running splash. */
    Intent tapped(String url) {
        // A view intent in the browsable category, which is what a link opened from another app
        // carries.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(SplashScreenActivity.class.getName(), target.name);
        // The manifest must send such links to the single-task splash. Only then is the intent
        // made explicit, so Robolectric can build it.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        return link.setClassName(target.packageName, target.name);
    }

    @Test
    public void aRefusedLinkOnAFreshInstallIsDroppedAndTheDeviceRegistersAnyway() throws Exception {
        // The server has no pack 99. Registration still completes, and the controller's pending
        // links end up empty.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped("https://yourmoji.app.link/pack?deeplink_id=99")).setup().get();
        waitFor(() -> Utility.getSharedString(splash, "fotobomerUserKey") != null);
        assertNotNull(server.usersByKey.get(Utility.getSharedString(splash, "fotobomerUserKey")));
        waitFor(() -> DeepLinkController.getInstance().deepLinkInfos.isEmpty());
    }
}
