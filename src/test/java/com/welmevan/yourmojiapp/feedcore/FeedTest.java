/*
 * Tests the main feed tab: the popular feed ordered as the server ranks it, paging and cached
 * refreshes, the banner carousel that opens a category feed or the emoji of the day, and a direct
 * share when the app is opened from the floating icon. Each test reaches the feed through
 * popularFeed, which signs in, starts the main screen and waits for the first page. It then acts
 * on the feed fragment and its adapter and checks the results against the server's own ranking,
 * request count and user lists.
 */
package com.welmevan.yourmojiapp.feedcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.emojioftheday.EmojiOfTheDay;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.feedmain.BomsFotobomsFeedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class FeedTest extends AppTest {

    /**
     * Returns the inner feed fragment of the first tab only after its adapter holds at least one
     * emoji.
     */
    BomsFeedFragment popularFeed() throws Exception {
        signIn();
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        BomsFotobomsFeedActivity tab = (BomsFotobomsFeedActivity) main.getCurrentActivity();
        BomsFotobomsFeedFragment wrapper = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frag_wrapper_container);
        waitFor(() -> wrapper.getmBomsFeedFragment() != null && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() > 0);
        return wrapper.getmBomsFeedFragment();
    }

    @Test
    public void theFirstTabShowsThePopularFeedMostUsedFirst() throws Exception {
        // Besides the order, this test checks which header controls the first tab shows.
        BomsFeedFragment feed = popularFeed();
        // Its header shows the menu and search, and no back arrow that would do nothing.
        View header = feed.getParentFragment().getView();
        assertTrue(header.findViewById(R.id.imageViewRight).isShown() && header.findViewById(R.id.imageViewLeft2Right).isShown());
        assertFalse(header.findViewById(R.id.imageViewLeft).isShown());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < feed.getmBomsFeedAdapter().getArrayListCount(); i++) {
            // The adapter's emoji items start at position 1, so item i of the list is read at
            // position i + 1.
            shown.add(feed.getmBomsFeedAdapter().getItem(i + 1).getBombId());
        }
        List<String> expected = new ArrayList<>();
        for (replacement.ReplacementServer.Bom bom : server.popular()) {
            expected.add(String.valueOf(bom.id));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageUntilTheLastAndPullingRefreshesOnceTheKeptPagesAreOld() throws Exception {
        replacement.ReplacementServer.User owner = server.usersByKey.values().iterator().next();
        // The 35 extra emojis push the popular list beyond one page of 30, so more than one page
        // must be fetched.
        for (int i = 0; i < 35; i++) {
            server.addBom(owner, "smile.png", "more" + i, "#more", "public");
        }
        BomsFeedFragment feed = popularFeed();
        int total = server.popular().size();
        assertEquals(30, feed.getmBomsFeedAdapter().getArrayListCount());
        // Scrolling far past the end brings the last items into view, which starts loading the
        // following pages until all of them, total in number, are shown.
        feed.mRecyclerViewBoms.scrollBy(0, 100000);
        waitFor(() -> feed.getmBomsFeedAdapter().getArrayListCount() == total);
        waitForQuiet();
        int requests = server.requestCount;
        // A load-more after the last page must send no further request to the server.
        feed.onLoadMore();
        assertEquals(requests, server.requestCount);
        // Within two minutes a refresh shows the pages kept; after them it asks for the first page.
        feed.onRefresh();
        waitFor(() -> feed.getmBomsFeedAdapter().getArrayListCount() == total);
        assertEquals(requests, server.requestCount);
        // Each kept entry's first-page timestamp is moved back by MAX_CACHE_TIME, so every kept
        // page now counts as too old.
        for (EmojisFeedFetcher.EmojisCachedData kept : EmojisFeedFetcher.getInstance().cachedResults.values()) {
            kept.firstPageTimestamp -= EmojisFeedFetcher.MAX_CACHE_TIME;
        }
        feed.onRefresh();
        // The refresh after that asks for the first page again, so the feed drops back to one page
        // of 30 items.
        waitFor(() -> feed.getmBomsFeedAdapter().getArrayListCount() == 30);
    }

    @Test
    public void aCategoryBannerOpensItsFeed() throws Exception {
        BomsFeedFragment feed = bannersShown();
        Activity tab = feed.getActivity();
        // In the padded carousel, index 1 is the "funny" banner.
        feed.getmBomsFeedAdapter().viewPagerAdapter.onBannerClick(1);
        waitFor(() -> {
            BomsFotobomsFeedFragment funny = (BomsFotobomsFeedFragment) ((FragmentActivity) tab).getSupportFragmentManager()
                    .findFragmentById(R.id.frag_wrapper_container_banner);
            return funny != null && funny.getmBomsFeedFragment() != null && funny.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && funny.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2;
        });
        // The feed covers the screen beneath it and shows no menu or search it has no use for.
        View funny = ((FragmentActivity) tab).getSupportFragmentManager().findFragmentById(R.id.frag_wrapper_container_banner).getView();
        // A background and a clickable root keep taps from reaching the feed that lies beneath it.
        assertTrue(funny.isShown() && funny.getBackground() != null && funny.isClickable());
        assertTrue(funny.findViewById(R.id.imageViewLeft).isShown());
        assertFalse(funny.findViewById(R.id.imageViewRight).isShown() || funny.findViewById(R.id.imageViewLeft2Right).isShown());
    }

    /** The carousel pads its two banners with the other one at each end: [day, funny, day, funny]. */
    BomsFeedFragment bannersShown() throws Exception {
        BomsFeedFragment feed = popularFeed();
        // The carousel has four pages only once both banners have loaded.
        waitFor(() -> feed.getmBomsFeedAdapter().viewPagerAdapter != null && feed.getmBomsFeedAdapter().viewPagerAdapter.getCount() == 4);
        return feed;
    }

    @Test
    public void theEmojiOfTheDayBannerOpensItsScreenWhoseSaveStashesIt() throws Exception {
        BomsFeedFragment feed = bannersShown();
        Activity tab = feed.getActivity();
        // In the padded carousel, index 2 is the emoji-of-the-day banner.
        feed.getmBomsFeedAdapter().viewPagerAdapter.onBannerClick(2);
        Intent started = started(tab, EmojiOfTheDay.class);
        org.junit.Assert.assertNotNull(started);
        EmojiOfTheDay day = Robolectric.buildActivity(EmojiOfTheDay.class, started).setup().get();
        replacement.ReplacementServer.Bom top = server.popular().get(0);
        TextView text = day.findViewById(R.id.textViewEmojiOfTheDayDescription);
        // The emoji of the day is the top popular emoji, and its title appears as the description
        // once loaded.
        waitFor(() -> top.title.equals(text.getText().toString()));
        day.findViewById(R.id.textViewSave).performClick();
        replacement.ReplacementServer.User user = server.usersByKey.get(Utility.getSharedString(app, "fotobomerUserKey"));
        waitFor(() -> user.list.contains(top.id));
        // The save shows a toast after the server call, so the test waits for its text too.
        waitFor(() -> "Saved to stash".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fromTheFloatingIconATapSharesStraightToTheAppItCameFrom() throws Exception {
        // The splash screen reads these extras, which mark a start from the floating icon and name
        // the app that opened it.
        Intent fromIcon = new Intent().putExtra("CALL_FROM_FLOATING_ICON", true).putExtra("NAME_PACKAGE", "com.whatsapp");
        Robolectric.buildActivity(com.welmevan.yourmojiapp.app.SplashScreenActivity.class, fromIcon).setup();
        BomsFeedFragment feed = popularFeed();
        android.support.v7.widget.RecyclerView list = feed.mRecyclerViewBoms;
        // Scrolling and a layout pass bind the holder at position 1, the first emoji, so its views
        // can be found.
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        android.widget.ImageView picture = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boms_detail_imageView);
        View spinner = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boms_detail_progressBar);
        // The loaded picture is no longer covered by its loading spinner.
        waitFor(() -> picture.getDrawable() != null && !spinner.isShown());
        picture.performClick();
        Intent[] sent = new Intent[1];
        waitFor(() -> {
            // All started intents are drained, and the last ACTION_SEND among them is kept.
            for (Intent i; (i = shadowOf(feed.getActivity()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SEND.equals(i.getAction())) {
                    sent[0] = i;
                }
            }
            return sent[0] != null;
        });
        // The share is addressed to the package named in the floating-icon extras, not sent to a
        // chooser.
        assertEquals("com.whatsapp", sent[0].getPackage());
        assertEquals("com.welmevan.yourmojiapp.provider", ((android.net.Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
