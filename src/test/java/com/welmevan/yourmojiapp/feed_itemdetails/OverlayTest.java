/*
 * Drives the emoji detail screen (OverlayActivity). The tests page to the next emoji and save it
 * to the user's list, answer a Messenger pick request with the shown emoji, share it through the
 * share row to a registered Twitter activity or to the gallery, and send a GIF emoji as its
 * unchanged GIF file. Each share is checked both on the device side (the sent or returned intent,
 * a content URI from the app's own provider, the local recently-used table) and on the server side
 * (the emoji's use count or the user's list). Touches on the share row go through the helpers
 * twitterInstalled, tapShareEntry and shareToTwitter, which must be called in that order when
 * Twitter is the target.
 */
package com.welmevan.yourmojiapp.feed_itemdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedmain.BomsFotobomsFeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import replacement.ReplacementServer;

public class OverlayTest extends AppTest {

    /**
     * The second popular emoji is one page to the right of the first, so it must land in the
     * signed-in user's list after one swipe and a save.
     */
    @Test
    public void theDetailSwipesToTheNextEmojiAndSavesItToMyEmojis() throws Exception {
        OverlayActivity detail = openFirstPopularDetail();
        // The signed-in user is the one whose key the app stored under "fotobomerUserKey" in
        // shared preferences.
        ReplacementServer.User me = server.usersByKey.get(com.welmevan.yourmojiapp.util.Utility.getSharedString(app, "fotobomerUserKey"));
        long second = server.popular().get(1).id;
        detail.viewPagerFeedBom.setCurrentItem(detail.viewPagerFeedBom.getCurrentItem() + 1);
        detail.findViewById(R.id.linearLayoutSaveEmojis).performClick();
        // The save reaches the server asynchronously, so the list is polled rather than read once.
        waitFor(() -> me.list.contains(second));
    }

    /**
     * Replays a Messenger pick from start to finish: the pick screen passes on to the splash
     * screen, and the detail screen's send button finishes the pick screen with a reply for that
     * thread.
     */
    @Test
    public void aMessengerPickRepliesWithTheDetailScreensEmoji() throws Exception {
        // Messenger's reply intent: its thread category, and the thread's token in the app link's extras.
        Intent fromMessenger = new Intent(Intent.ACTION_PICK).addCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314");
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("com.facebook.orca.extra.THREAD_TOKEN", "thread-1");
        android.os.Bundle appLink = new android.os.Bundle();
        appLink.putBundle("extras", extras);
        fromMessenger.putExtra("al_applink_data", appLink);
        // Limiting the intent to this app's package makes the resolve below report which of the
        // app's own activities handles the pick.
        fromMessenger.setPackage(app.getPackageName());
        assertEquals(com.welmevan.yourmojiapp.app.DummyActivityForMessenger.class.getName(),
                app.getPackageManager().resolveActivity(fromMessenger, 0).activityInfo.name);
        Activity pick = Robolectric.buildActivity(com.welmevan.yourmojiapp.app.DummyActivityForMessenger.class, fromMessenger).setup().get();
        // The pick screen starts the splash screen with an intent, and the test builds the splash
        // screen from it so it receives whatever the pick screen put in.
        Intent toSplash = started(pick, com.welmevan.yourmojiapp.app.SplashScreenActivity.class);
        Robolectric.buildActivity(com.welmevan.yourmojiapp.app.SplashScreenActivity.class, toSplash).setup();
        OverlayActivity detail = openFirstPopularDetail();
        ReplacementServer.Bom shown = server.popular().get(0);
        // The use count is read before sending, so the wait at the end can check that the send
        // raised it by exactly one.
        int uses = shown.useCount;
        ViewPagerOverlayAdapter pages = (ViewPagerOverlayAdapter) detail.viewPagerFeedBom.getAdapter();
        // The adapter's map holds the image view of each page by position, and sending needs the
        // current page's picture to have loaded.
        waitFor(() -> pages.map.get(detail.viewPagerFeedBom.getCurrentItem()) != null
                && pages.map.get(detail.viewPagerFeedBom.getCurrentItem()).getDrawable() != null);
        // The "Return to Messenger" bar leaves the screen's close X shown and free to tap.
        android.view.ViewGroup content = detail.findViewById(android.R.id.content);
        // The bar is the last child of the content view, which means it was added on top of the
        // screen's own layout.
        android.widget.TextView bar = (android.widget.TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Return to Messenger", bar.getText().toString());
        android.view.View close = detail.findViewById(R.id.imageViewRight);
        int[] barAt = new int[2], closeAt = new int[2];
        bar.getLocationInWindow(barAt);
        close.getLocationInWindow(closeAt);
        // The close X must begin at or below the bar's bottom edge, so the bar cannot cover it.
        assertTrue(bar.isShown() && close.isShown() && closeAt[1] >= barAt[1] + bar.getHeight());
        detail.findViewById(R.id.messenger_send_button).performClick();
        // Sending finishes the pick screen that started the flow, not the detail screen.
        waitFor(pick::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pick).getResultCode());
        Intent reply = org.robolectric.Shadows.shadowOf(pick).getResultIntent();
        assertEquals("thread-1", reply.getStringExtra("com.facebook.orca.extra.THREAD_TOKEN"));
        // The reply's data is a content URI served by the app's own provider, which lets Messenger
        // read the file.
        assertEquals("com.welmevan.yourmojiapp.provider", reply.getData().getAuthority());
        waitFor(() -> shown.useCount == uses + 1);
    }

    /**
     * An activity that the package manager shadow is told about, so that share targets resolve to
     * it.
     */
    static final android.content.ComponentName TWITTER = new android.content.ComponentName("com.twitter.android", "com.twitter.Composer");

    /** Twitter is installed and takes the pictures and videos sent to it. */
    void twitterInstalled() throws Exception {
        org.robolectric.shadows.ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(app.getPackageManager());
        // The activity is added first and then given an ACTION_SEND filter with the default
        // category for image and video types, so a send of either type resolves to it.
        packages.addActivityIfNotPresent(TWITTER);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        send.addDataType("video/*");
        packages.addIntentFilterForActivity(TWITTER, send);
    }

    /** Waits for the shown emoji and taps the share row's entry with the given label. */
    static void tapShareEntry(OverlayActivity detail, String label) throws Exception {
        ViewPagerOverlayAdapter pages = (ViewPagerOverlayAdapter) detail.viewPagerFeedBom.getAdapter();
        waitFor(() -> pages.map.get(detail.viewPagerFeedBom.getCurrentItem()) != null
                && pages.map.get(detail.viewPagerFeedBom.getCurrentItem()).getDrawable() != null);
        // The row is laid out 4000 pixels wide so that every entry has a bound view holder to find
        // by position.
        RecyclerView row = detail.findViewById(R.id.recyclerView_ShareAppImagesList);
        row.measure(0, 0);
        row.layout(0, 0, 4000, 100);
        // Linear search of the adapter's list for the entry whose getShareAppImage equals the
        // label. If no entry matches, the get throws IndexOutOfBoundsException and the test fails
        // there.
        int at = 0;
        while (!label.equals(((com.welmevan.yourmojiapp.sharing.ShareAppListAdapter) row.getAdapter()).mShareAppsImageList.get(at).getShareAppImage())) {
            at++;
        }
        android.view.View item = row.findViewHolderForAdapterPosition(at).itemView;
        // The tap is a down event followed by an up event 50 ms later at the item's centre,
        // dispatched to the row itself, so it passes through the row's own touch handling rather
        // than a direct click on the item.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps Twitter in the share row and returns what was sent to it. */
    static Intent shareToTwitter(OverlayActivity detail) throws Exception {
        tapShareEntry(detail, "Twitter");
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] sent = new Intent[1];
        waitFor(() -> {
            // Started intents are drained one at a time until one targets TWITTER. Intents for
            // other components are skipped, and the poll repeats until the Twitter intent appears.
            for (Intent i; sent[0] == null && (i = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity()) != null; ) {
                sent[0] = TWITTER.equals(i.getComponent()) ? i : null;
            }
            return sent[0] != null;
        });
        // The shared file must be streamed as a content URI of the app's own provider.
        assertEquals("com.welmevan.yourmojiapp.provider", ((android.net.Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        return sent[0];
    }

    @Test
    public void theShareRowSendsTheEmojiToTheTappedAppAndKeepsItInRecentlyUsed() throws Exception {
        twitterInstalled();
        OverlayActivity detail = openFirstPopularDetail();
        ReplacementServer.Bom shown = server.popular().get(0);
        int uses = shown.useCount;
        shareToTwitter(detail);
        // A share also records the emoji in the local recently-used table, so the table holds
        // exactly one entry.
        assertEquals(1, new com.welmevan.yourmojiapp.database.DBHandler(app).getRecentlyUsedBombCount());
        waitFor(() -> shown.useCount == uses + 1);
    }

    @Test
    public void saveToCameraRollPutsTheEmojiInTheGalleryOnce() throws Exception {
        Robolectric.setupContentProvider(com.welmevan.keyboard.service.KeyboardIMETest.MediaStoreWithOnePhoto.class, "media");
        // The counter is static and outlives earlier tests, so it is reset before the tap.
        com.welmevan.keyboard.service.KeyboardIMETest.MediaStoreWithOnePhoto.inserted = 0;
        OverlayActivity detail = openFirstPopularDetail();
        tapShareEntry(detail, "Save");
        waitFor(() -> com.welmevan.keyboard.service.KeyboardIMETest.MediaStoreWithOnePhoto.inserted > 0);
        // After the first insert, the test lets pending work finish, so that a second, duplicate
        // insert would show up in the count of exactly one.
        waitForQuiet();
        assertEquals(1, com.welmevan.keyboard.service.KeyboardIMETest.MediaStoreWithOnePhoto.inserted);
        assertEquals(app.getString(R.string.saved_to_camera_message),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGifEmojiIsSentAsItsOwnGifFile() throws Exception {
        twitterInstalled();
        // A one-pixel GIF.
        byte[] gif = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 0, 0, 0, 0, 0,
                44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
        // The bytes are served by the server under this name.
        server.media.put("wave.gif", gif);
        // A use count of 1000 places this emoji first in the popular order, so the detail screen
        // opens on it.
        server.addBom(server.usersByKey.values().iterator().next(), "wave.gif", "wave", "#wave", "public").useCount = 1000;
        OverlayActivity detail = openFirstPopularDetail();
        android.net.Uri sent = shareToTwitter(detail).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file sent keeps the .gif extension, and its bytes equal the original byte for byte,
        // so the GIF is sent as its own file and not re-encoded as a still picture.
        assertTrue(sent.getPath().endsWith(".gif"));
        try (java.io.InputStream in = app.getContentResolver().openInputStream(sent)) {
            assertTrue(java.util.Arrays.equals(gif, in.readAllBytes()));
        }
    }
}
