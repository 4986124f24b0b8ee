/*
 * Drives the floating icon end to end under Robolectric. The launched-app receiver runs with a
 * registered messaging app in the foreground, and the service start it requests is built and
 * started. A tap on the icon's window view is checked to open the splash screen with extras naming
 * that app. The receiver then runs with an unregistered package in front and must stop the service
 * without requesting a new start.
 */
package com.welmevan.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.app.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatingIconTest extends AppTest {

    @Test
    public void theIconShowsOverAMessagingAppAndATapOpensTheAppToAttachToIt() {
        inForeground(RegisteredMessagingApps.WHATSAPP);
        new LaunchedAppCheckerReceiver().onReceive(app, new Intent());
        Intent start = startedService(FloatingIconService.class);
        assertNotNull(start);

        FloatingIconService icon = Robolectric.buildService(FloatingIconService.class, start).create().startCommand(0, 1).get();
        WindowManager windows = (WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews();
        // The last view added to the window manager is taken as the icon.
        View shown = views.get(views.size() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap with no drag.
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The service itself starts the activity, so the intent is read from the service's shadow.
        Intent opened = shadowOf(icon).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("CALL_FROM_FLOATING_ICON", false));
        assertEquals(RegisteredMessagingApps.WHATSAPP, opened.getStringExtra("NAME_PACKAGE"));

        inForeground("com.example.game");
        new LaunchedAppCheckerReceiver().onReceive(app, new Intent());
        assertEquals(FloatingIconService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(startedService(FloatingIconService.class));
    }
}
