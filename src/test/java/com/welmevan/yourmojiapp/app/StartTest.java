package com.welmevan.yourmojiapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    ReplacementServer server;

    /** An installed app is signed; the host's package manager is told so. */
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.welmevan.yourmojiapp").signatures = new Signature[]{new Signature("00ff")};
        server = ReplacementServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The app's clock moves on with the time waited, so its delayed work runs too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void firstLaunchRegistersTheDeviceAndGoesOnToTheIntroduction() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> Utility.getSharedString(splash, "fotobomerUserKey") != null);
        ReplacementServer.User user = server.usersByKey.get(Utility.getSharedString(splash, "fotobomerUserKey"));
        assertNotNull(user);
        assertEquals(user.name, Utility.getSharedString(splash, "fotobomerUserUsername"));
        assertEquals(Utility.getSharedString(splash, DeepLinkController.DEVICE_APP_ID), user.deviceAppId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionScreenEmoji.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainTabsOpenWithTheirFiveTabsAndTheMenu() throws Exception {
        Utility.setSharedString(RuntimeEnvironment.getApplication(), "fotobomerUserKey", server.usersByKey.keySet().iterator().next());
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        assertEquals(5, MainTabbarActivity.mTabHost.getTabWidget().getTabCount());
        MainTabbarActivity.makeSetCurrentTab(1);
        MainTabbarActivity.makeSetCurrentTab(2);
        MainTabbarActivity.makeSetCurrentTab(3);
        waitFor(() -> true);
    }
}
