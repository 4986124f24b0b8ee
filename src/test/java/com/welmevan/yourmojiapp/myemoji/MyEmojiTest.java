/*
 * Checks the My Emojis screen against the server and the local database. It covers list order, the
 * recently used strip built from device data, submitting an emoji for review, deleting an emoji
 * after confirming, sharing a pack by text message, and reordering by drag in edit mode. `ids`
 * reads a feed's emoji ids in display order, and `tapTheOnlyEmojiIn` opens the screen in a given
 * mode and taps its single emoji. Each test sets the signed-in user's list on the server first,
 * then waits for the feed to show that many emojis.
 */
package com.welmevan.yourmojiapp.myemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.database.DBHandler;
import com.welmevan.yourmojiapp.feedcore.BomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.model.Bomb;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

public class MyEmojiTest extends AppTest {

    /**
     * Emojis sit at adapter positions 1 to count, so item i is read at i + 1.
     */
    static List<String> ids(BomsFeedFragment feed) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < feed.getmBomsFeedAdapter().getArrayListCount(); i++) {
            ids.add(feed.getmBomsFeedAdapter().getItem(i + 1).getBombId());
        }
        return ids;
    }

    @Test
    public void myEmojisShowsTheUsersListInTheServersOrderAndTheRecentlyUsedStripFromTheDevice() throws Exception {
        ReplacementServer.User me = signIn();
        // Positions in this list fix which server emojis go into the user's list and which into
        // the database.
        List<Long> all = new ArrayList<>(server.boms.keySet());
        // The list is set out of key order (3, 0, 4), so the feed's order can only come from the
        // server.
        me.list.add(all.get(3));
        me.list.add(all.get(0));
        me.list.add(all.get(4));
        DBHandler db = new DBHandler(app);
        // Two emojis saved in the device database make up the recently used strip.
        for (int i = 0; i < 2; i++) {
            Bomb shared = new Bomb();
            shared.setBombId(String.valueOf(all.get(i)));
            shared.setName("shared" + i + ".png");
            db.addBomb(shared);
        }
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        // Tab 3 is My Emojis, and the current activity is its screen.
        MainTabbarActivity.makeSetCurrentTab(3);
        MyEmojiScreenActivity tab = (MyEmojiScreenActivity) main.getCurrentActivity();
        BomsFotobomsFeedFragment wrapper = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMyEmojiWrapper);
        waitFor(() -> wrapper.getmBomsFeedFragment() != null && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 3);
        assertEquals(java.util.Arrays.asList(String.valueOf(all.get(3)), String.valueOf(all.get(0)), String.valueOf(all.get(4))),
                ids(wrapper.getmBomsFeedFragment()));

        // The request count is saved before the strip loads. If it is unchanged afterwards, the
        // strip was filled without any server request.
        int requests = server.requestCount;
        waitFor(() -> {
            BomsFotobomsFeedFragment recent = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutRecentlyUsed);
            return recent != null && recent.getmBomsFeedFragment() != null && recent.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && recent.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2;
        });
        assertEquals(requests, server.requestCount);
    }

    /** Opens My Emojis in the given mode, waits for its one emoji and taps it. */
    BomsFotobomsFeedFragment tapTheOnlyEmojiIn(MyEmojiMode mode) throws Exception {
        MyEmojiScreenActivity screen = Robolectric.buildActivity(MyEmojiScreenActivity.class,
                new android.content.Intent().putExtra("sumbitemojimode", mode)).setup().get();
        BomsFotobomsFeedFragment wrapper = (BomsFotobomsFeedFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMyEmojiWrapper);
        waitFor(() -> wrapper.getmBomsFeedFragment() != null && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 1);
        android.support.v7.widget.RecyclerView list = wrapper.getmBomsFeedFragment().mRecyclerViewBoms;
        // The only emoji sits at adapter position 1.
        list.scrollToPosition(1);
        // A tall exact layout binds the emoji's row, so its view holder can be found and tapped.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boms_detail_imageView).performClick();
        return wrapper;
    }

    @Test
    public void submitModeSendsTheTappedEmojiForReview() throws Exception {
        ReplacementServer.User me = signIn();
        // The third server emoji is put into the user's list as the one to submit.
        Long mine = new ArrayList<>(server.boms.keySet()).get(2);
        me.list.add(mine);
        tapTheOnlyEmojiIn(MyEmojiMode.SUBMIT);
        // The first dialog button confirms the submission.
        buttons(org.robolectric.shadows.ShadowDialog.getLatestDialog()).get(0).performClick();
        waitFor(() -> server.submitted.contains(String.valueOf(mine)));
    }

    @Test
    public void editModeDeletesTheChosenEmojiAfterConfirmingWhenAnotherUserSavedIt() throws Exception {
        ReplacementServer.User me = signIn();
        // The emoji is added with the signed-in user as its owner.
        ReplacementServer.Bom mine = server.addBom(me, "smile.png", "mine", "#mine", "public");
        // Another user also has the emoji in their list.
        server.newUser("friend", "friend@yourmoji.example").list.add(mine.id);
        BomsFotobomsFeedFragment wrapper = tapTheOnlyEmojiIn(MyEmojiMode.EDIT);
        android.widget.TextView right = wrapper.getView().findViewById(R.id.textViewRight);
        // In edit mode the header's right button reads Delete once an emoji is chosen.
        assertEquals(app.getString(R.string.header_right_delete_text), right.getText().toString());
        right.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The emoji is still in the list while the dialog is up, so nothing is deleted before it
        // is confirmed.
        assertEquals(true, me.list.contains(mine.id));
        // The second dialog button confirms the delete.
        buttons(org.robolectric.shadows.ShadowDialog.getLatestDialog()).get(1).performClick();
        waitFor(() -> !me.list.contains(mine.id));
    }

    @Test
    public void sharingAPackGeneratesItsLinkFromTheChosenEmojis() throws Exception {
        signIn();
        com.welmevan.yourmojiapp.app.WelmeVanApplicaiton application = (com.welmevan.yourmojiapp.app.WelmeVanApplicaiton) app;
        // The first two popular emojis are put in the application's share list before the share
        // screen opens.
        for (ReplacementServer.Bom bom : server.popular().subList(0, 2)) {
            Bomb chosen = new Bomb();
            chosen.setBombId(String.valueOf(bom.id));
            chosen.setName(bom.name);
            chosen.setBombUrl(ReplacementServer.MEDIA + bom.name);
            application.bombsForShareEmojis.add(chosen);
        }
        ShareEmojisScreenActivity share = Robolectric.buildActivity(ShareEmojisScreenActivity.class).setup().get();
        waitFor(() -> !server.packs.isEmpty());
        // The pack stored on the server holds both chosen emojis.
        assertEquals(2, server.packs.values().iterator().next().size());
        // Once the link and the pack's images are both in, Messages sends the text with the link.
        waitFor(() -> share.emojiPackLoaded);
        share.findViewById(R.id.relativeLayoutMessages).performClick();
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(share).getNextStartedActivity();
        // Messages opens an sms intent whose body holds the pack's link, carrying the id the
        // server gave the pack.
        assertEquals("sms", sms.getData().getScheme());
        assertTrue(sms.getStringExtra("sms_body").contains(" https://yourmoji.app.link/pack?deeplink_id=" + server.packs.keySet().iterator().next() + "&"));
    }

    @Test
    public void editModeDragsAnEmojiToAnotherPlaceAndDoneSavesTheOrder() throws Exception {
        ReplacementServer.User me = signIn();
        List<Long> all = new ArrayList<>(server.boms.keySet());
        // The user's list starts as the first three server emojis in key order.
        me.list.addAll(all.subList(0, 3));
        MyEmojiScreenActivity screen = Robolectric.buildActivity(MyEmojiScreenActivity.class,
                new android.content.Intent().putExtra("sumbitemojimode", MyEmojiMode.EDIT)).setup().get();
        BomsFotobomsFeedFragment wrapper = (BomsFotobomsFeedFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMyEmojiWrapper);
        waitFor(() -> wrapper.getmBomsFeedFragment() != null && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 3);
        android.support.v7.widget.RecyclerView list = wrapper.getmBomsFeedFragment().mRecyclerViewBoms;
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The first emoji is at adapter position 1.
        android.view.View first = list.findViewHolderForAdapterPosition(1).itemView;
        long t = android.os.SystemClock.uptimeMillis();
        // A long press on the first emoji lifts it; the finger then carries it onto the third.
        first.findViewById(R.id.boms_detail_imageView).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // The rows are looked up again after the press in case the list rebound them.
        first = list.findViewHolderForAdapterPosition(1).itemView;
        android.view.View third = list.findViewHolderForAdapterPosition(3).itemView;
        float fromX = first.getX() + first.getWidth() / 2f, fromY = first.getY() + first.getHeight() / 2f;
        float toX = third.getX() + third.getWidth() / 2f, toY = third.getY() + third.getHeight() / 2f;
        // The finger moves from the first emoji's centre to the third's. This puts emoji 0 last,
        // giving 1, 2, 0.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, fromX, fromY, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        List<String> moved = java.util.Arrays.asList(String.valueOf(all.get(1)), String.valueOf(all.get(2)), String.valueOf(all.get(0)));
        assertEquals(moved, ids(wrapper.getmBomsFeedFragment()));
        android.widget.TextView done = wrapper.getView().findViewById(R.id.textViewRight);
        // In edit mode the header's right button reads Done once reordering is possible.
        assertEquals(app.getString(R.string.done_text), done.getText().toString());
        done.performClick();
        // Done saves the new order on the server as 1, 2, 0.
        waitFor(() -> me.list.equals(java.util.Arrays.asList(all.get(1), all.get(2), all.get(0))));
    }
}
