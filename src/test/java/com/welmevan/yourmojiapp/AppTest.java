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

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00ff")};
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = ReplacementServer.start();
        server.reset();
        freshProcess();
    }

    /**
     * Each test runs as a new start of the app would, but the host keeps the app's classes loaded
     * between tests: the singletons that a new process would build anew are dropped here.
     */
    void freshProcess() throws ReflectiveOperationException {
        com.welmevan.yourmojiapp.feedcore.EmojisFeedFetcher.getInstance().cachedResults.clear();
        com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData.categoryItemsFeatured = new java.util.ArrayList<>();
        com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData.featuredFetchInProgress = false;
        java.lang.reflect.Field controller = com.welmevan.yourmojiapp.app.DeepLinkController.class.getDeclaredField("ourInstance");
        controller.setAccessible(true);
        controller.set(null, null);
        com.welmevan.yourmojiapp.app.DeepLinkController.getInstance().welmeVanApplicaiton =
                (com.welmevan.yourmojiapp.app.WelmeVanApplicaiton) app;
        java.lang.reflect.Field branch = io.branch.referral.Branch.class.getDeclaredField("branchReferral_");
        branch.setAccessible(true);
        branch.set(null, null);
        io.branch.referral.Branch.getAutoInstance(app);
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
