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
        ReplacementServer.User me = signIn();
        Utility.updateGCMKey(me.key);
        waitFor(() -> me.deviceToken != null);
        assertTrue(me.deviceToken.startsWith(GcmUtil.SENDER_ID));
        assertEquals(me.deviceToken, GcmUtil.getRegistrationId(app));
        waitFor(() -> !Utility.getSharedBooleanDefaultTrue(app, "shouldUpdateGcm"));
    }

    @Test
    public void aPushMessageIsPostedAndItsNotificationOpensTheTabAndCategoryItNames() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("aps", "{\"alert\":\"New emojis to see\"}")
                .putExtra("data", "{\"ti\":\"1\",\"cat_id\":\"3\"}");
        app.sendBroadcast(push.setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toService = startedService(GcmIntentService.class);
        org.junit.Assert.assertNotNull(toService);
        Robolectric.buildIntentService(GcmIntentService.class, toService).handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New emojis to see", shadowOf(posted).getBigText().toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainTabbarActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(GcmUtil.TAB_INDEX, -1));
        assertEquals("3", open.getStringExtra(GcmUtil.CATEGORY_ID));

        signIn();
        Robolectric.buildActivity(MainTabbarActivity.class, open).setup();
        assertEquals(1, MainTabbarActivity.mTabHost.getCurrentTab());
    }
}
