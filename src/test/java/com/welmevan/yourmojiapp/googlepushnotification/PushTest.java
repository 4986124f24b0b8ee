/*
 * Checks push handling in two parts: sending this device's push token to the server, and turning
 * incoming pushes into notifications. The helper `push` broadcasts a push the way the push service
 * delivers one, runs the intent service it started, and returns the posted notification whose big
 * text matches the message. The second test then launches the main screen with that notification's
 * saved intent, to check that the tab and category in the push are opened.
 */
package com.welmevan.yourmojiapp.googlepushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import replacement.ReplacementServer;

public class PushTest extends AppTest {

    @Test
    public void theDeviceTokenGoesToTheServerOnceAndTheFlagIsCleared() throws Exception {
        // `signIn` returns the server's record of the signed-in user, and that record's token
        // field is checked below.
        ReplacementServer.User me = signIn();
        Utility.updateGCMKey(me.key);
        waitFor(() -> me.deviceToken != null);
        // The token stored on the server starts with the sender id and matches the registration id
        // kept on the device.
        assertTrue(me.deviceToken.startsWith(GcmUtil.SENDER_ID));
        assertEquals(me.deviceToken, GcmUtil.getRegistrationId(app));
        // The flag reads true when it was never set. It only reads false once the update has gone
        // through.
        waitFor(() -> !Utility.getSharedBooleanDefaultTrue(app, "shouldUpdateGcm"));
    }

    /** A push arrives with the message, tab and category; returns the notification it posted. */
    Notification push(String message, String tab, String category) {
        // The message, tab and category are pasted raw into the JSON strings, so they must not
        // hold quotes or backslashes.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("aps", "{\"alert\":\"" + message + "\"}")
                .putExtra("data", "{\"ti\":\"" + tab + "\",\"cat_id\":\"" + category + "\"}");
        // Setting the package sends the broadcast only to this app's receiver.
        app.sendBroadcast(push.setPackage(app.getPackageName()));
        // Running the main looper delivers the broadcast, and the receiver then starts the intent
        // service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toService = startedService(GcmIntentService.class);
        org.junit.Assert.assertNotNull(toService);
        // `handleIntent` runs the service's work on the test thread, so the notification is posted
        // by the time it returns.
        Robolectric.buildIntentService(GcmIntentService.class, toService).handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are matched by their big text, which tells them apart when more than one
        // is posted.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (message.equals(shadowOf(posted).getBigText().toString())) {
                return posted;
            }
        }
        throw new AssertionError("no notification " + message);
    }

    @Test
    public void aPushMessageIsPostedAndItsNotificationOpensTheTabAndCategoryItNames() {
        Notification posted = push("New emojis to see", "1", "3");
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainTabbarActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(GcmUtil.TAB_INDEX, -1));
        assertEquals("3", open.getStringExtra(GcmUtil.CATEGORY_ID));
        // A second push while the first is still in the shade opens its own tab and category.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Intent second = shadowOf(push("More to see", "2", "4").contentIntent).getSavedIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two posted notifications show the second push did not replace the first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals(2, second.getIntExtra(GcmUtil.TAB_INDEX, -1));
        assertEquals("4", second.getStringExtra(GcmUtil.CATEGORY_ID));

        signIn();
        // The saved intent from the first notification opens the main screen the way a tap on it
        // would.
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class, open).setup().get();
        // Tab index 1 comes from the push's `ti` value.
        assertEquals(1, MainTabbarActivity.mTabHost.getCurrentTab());
        // Featured shows the category's feed, still there once the main screen has resumed.
        android.support.v4.app.Fragment feed = ((com.welmevan.yourmojiapp.browseall.BrowseAllScreenActivity) main.getCurrentActivity())
                .getSupportFragmentManager().findFragmentById(com.welmevan.yourmojiapp.R.id.frameLayoutBrowseAllWrapper);
        assertTrue(feed instanceof com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment);
        assertTrue(feed.getView().isShown());
    }
}
