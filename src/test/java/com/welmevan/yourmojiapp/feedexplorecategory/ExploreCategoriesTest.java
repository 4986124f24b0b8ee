/*
 * Checks the Explore screen: it lists the server's categories, keeps them when a refetch fails,
 * and opens a tapped category's feed as a fragment holding that category's emojis. The category is
 * found by its title "Funny", both before and after the failed refetch.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

import static org.junit.Assert.assertTrue;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.server.FetchCategoriesTask;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExploreCategoriesTest extends AppTest {

    @Test
    public void exploreListsTheServersCategoriesAndOneOpensItsFeed() throws Exception {
        signIn();
        ExploreCategoriesActivity explore = Robolectric.buildActivity(ExploreCategoriesActivity.class).setup().get();
        ListView list = explore.findViewById(R.id.categoriesListView);
        waitFor(() -> {
            // The search starts at adapter position 1, so the item at position 0 is never read as
            // a CategoryItem.
            for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if ("Funny".equals(((CategoryItem) list.getAdapter().getItem(i)).getTitle())) {
                    return true;
                }
            }
            return false;
        });
        // A refetch that fails (a reply other than 200) keeps the categories on the list.
        new FetchCategoriesTask(explore).execute("https://api.sampleapp.example/ws/category/missing");
        // The failed task must finish before the list is searched again.
        waitForQuiet();
        int funny = 1;
        // The refetch may have rebuilt the adapter, so the position of "Funny" is searched for
        // again, not reused.
        while (funny < list.getAdapter().getCount() && !"Funny".equals(((CategoryItem) list.getAdapter().getItem(funny)).getTitle())) {
            funny++;
        }
        assertTrue(funny < list.getAdapter().getCount());
        // A view from the adapter is passed in, so the list's item-click listener runs as it would
        // for a real tap.
        list.performItemClick(list.getAdapter().getView(funny, null, list), funny, 0);
        waitFor(() -> {
            BomsFotobomsFeedFragment feed = null;
            // The last BomsFotobomsFeedFragment in the fragment manager is taken as the opened
            // feed.
            for (android.support.v4.app.Fragment f : explore.getSupportFragmentManager().getFragments()) {
                if (f instanceof BomsFotobomsFeedFragment) {
                    feed = (BomsFotobomsFeedFragment) f;
                }
            }
            return feed != null && feed.getmBomsFeedFragment() != null && feed.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && feed.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2;
        });
    }
}
