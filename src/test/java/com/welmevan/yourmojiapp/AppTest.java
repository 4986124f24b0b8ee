package com.welmevan.yourmojiapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/** What every test of the app needs: a signed install, storage allowed, and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ReplacementServer server;
    protected Application app;

    private static boolean androidHttp;

    @Before
    public void startHost() throws Exception {
        if (!androidHttp) {
            // The connections Android's URL hands out (its OkHttp), as on a device: unlike the JDK's,
            // they send a GET that was given a chunked streaming mode, as the Facebook SDK's are.
            java.net.URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new com.android.okhttp.HttpsHandler()
                    : protocol.equals("http") ? new com.android.okhttp.HttpHandler() : null);
            androidHttp = true;
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00ff")};
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = ReplacementServer.start();
        server.reset();
    }

    /** Lets the app's requests still under way end before the next test's app starts. */
    @org.junit.After
    public void letRequestsEnd() throws InterruptedException, ReflectiveOperationException {
        waitForQuiet();
        freshProcess();
    }

    /** Runs the app until no request has reached the server for half a second (five at most). */
    protected void waitForQuiet() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        int seen = server.requestCount;
        long end = quietSince + 5000;
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (server.requestCount != seen) {
                seen = server.requestCount;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /**
     * Each test runs as a new start of the app would, but the host keeps the app's classes loaded
     * between tests: after each test, the singletons that a new process would build anew are
     * dropped, so the next test's application builds them again.
     */
    void freshProcess() throws ReflectiveOperationException {
        com.welmevan.yourmojiapp.feedcore.EmojisFeedFetcher.getInstance().cachedResults.clear();
        com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData.categoryItemsFeatured = new java.util.ArrayList<>();
        com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData.featuredFetchInProgress = false;
        forget("com.welmevan.yourmojiapp.app.DeepLinkController", "ourInstance");
        com.welmevan.yourmojiapp.location.LocationHandler.locationHandler = null;
        forget("com.welmevan.yourmojiapp.uploadfotobombomonserver.PendingFotoboms", "sPendingFotoboms");
        forget("io.branch.referral.Branch", "branchReferral_");
        forget("io.branch.referral.PrefHelper", "prefHelper_");
        forget("io.branch.referral.ServerRequestQueue", "SharedInstance");
        forget("io.branch.referral.DeviceInfo", "thisInstance_");
        forget("com.facebook.AccessTokenManager", "instance");
        // The provider keeps its roots, which lie under each test's own data folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    protected static void forget(String className, String singleton) throws ReflectiveOperationException {
        java.lang.reflect.Field field = Class.forName(className).getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the app, its clock moving on with the time waited, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The latest start of the given screen among those the app asked for, or null. */
    protected static android.content.Intent started(android.app.Activity from, Class<?> screen) {
        for (android.content.Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The latest start of the given service among those the app asked for, or null. */
    protected android.content.Intent startedService(Class<?> service) {
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The user has given usage access and the app with this package is the one on the screen. */
    protected void inForeground(String packageName) {
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        shadowOf((android.app.usage.UsageStatsManager) app.getSystemService(android.content.Context.USAGE_STATS_SERVICE)).addUsageStats(
                android.app.usage.UsageStatsManager.INTERVAL_DAILY, org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
                        .newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
    }

    /** Opens the first emoji of the popular tab in its detail screen, as a tap does. */
    protected com.welmevan.yourmojiapp.feed_itemdetails.OverlayActivity openFirstPopularDetail() throws Exception {
        signIn();
        android.app.Activity tab = tapFirstPopularEmoji();
        android.content.Intent detail = started(tab, com.welmevan.yourmojiapp.feed_itemdetails.OverlayActivity.class);
        org.junit.Assert.assertNotNull(detail);
        return org.robolectric.Robolectric.buildActivity(com.welmevan.yourmojiapp.feed_itemdetails.OverlayActivity.class, detail).setup().get();
    }

    /** Opens the main tabs, waits for the popular feed and taps its first emoji; returns the feed's screen. */
    protected static android.app.Activity tapFirstPopularEmoji() throws Exception {
        com.welmevan.yourmojiapp.app.MainTabbarActivity main = org.robolectric.Robolectric.buildActivity(com.welmevan.yourmojiapp.app.MainTabbarActivity.class).setup().get();
        com.welmevan.yourmojiapp.feedmain.BomsFotobomsFeedActivity tab = (com.welmevan.yourmojiapp.feedmain.BomsFotobomsFeedActivity) main.getCurrentActivity();
        com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment wrapper = (com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(com.welmevan.yourmojiapp.R.id.frag_wrapper_container);
        waitFor(() -> wrapper.getmBomsFeedFragment() != null && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() > 0);
        android.support.v7.widget.RecyclerView list = wrapper.getmBomsFeedFragment().mRecyclerViewBoms;
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.welmevan.yourmojiapp.R.id.boms_detail_imageView).performClick();
        return tab;
    }

    /** Signs in as a new user of the server, as registration would have. */
    protected ReplacementServer.User signIn() {
        ReplacementServer.User user = server.newUser("tester", "tester@yourmoji.example");
        Utility.setSharedString(app, "fotobomerUserKey", user.key);
        Utility.setSharedString(app, "fotobomerUserName", user.name);
        return user;
    }

    /** The buttons of a dialog, in order. */
    protected static List<Button> buttons(Dialog dialog) {
        List<Button> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<Button> into) {
        if (view instanceof Button) {
            into.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
