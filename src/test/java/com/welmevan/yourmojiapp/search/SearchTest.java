/*
 * Drives the search screen under Robolectric against the test server, reading results from the
 * fragment manager and from the static CategoriesData lists. The first test searches for "funny",
 * waits until the emoji results hold two items and exactly one featured category matches, then
 * opens that category. The second test seeds a pack straight into the server's maps, searches for
 * it, opens it and taps the button on its first emoji, then waits for the server to record the
 * pack as added for the signed-in user. Both tests share openFirstCategory, which only works after
 * a search has filled the category list.
 */
package com.welmevan.yourmojiapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {

    /** Shows the categories found, taps the first, and waits for its feed of two emojis. */
    static BomsFotobomsFeedFragment openFirstCategory(SearchScreenActivity search) throws InterruptedException {
        // Switches to the categories found by the search; if no search has run, position 0 never
        // appears and the first wait below cannot succeed.
        search.findViewById(R.id.linearLayoutCategory).performClick();
        RecyclerView categories = search.findViewById(R.id.recyclerViewSearchCategory);
        // The category's row is a banner the list's width, 32.8 % as high, showing its picture.
        waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null && com.welmevan.yourmojiapp.browseall.BrowseAllTest
                .showsBanner(categories, categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewBrowseAllItem)));
        // The click goes to the banner image, not the row, and the category's feed is expected to
        // replace the frame frameLayoutBrowseAllWrapper.
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewBrowseAllItem).performClick();
        // The fragment, its inner feed fragment and the adapter can each still be null while the
        // feed loads, so every step is checked before the count; 2 is the number of emojis the
        // opened category must hold.
        waitFor(() -> {
            BomsFotobomsFeedFragment feed = (BomsFotobomsFeedFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayoutBrowseAllWrapper);
            return feed != null && feed.getmBomsFeedFragment() != null && feed.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && feed.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2;
        });
        // The fragment is looked up again because a lambda cannot assign to a local variable of
        // the enclosing method.
        return (BomsFotobomsFeedFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayoutBrowseAllWrapper);
    }

    @Test
    public void searchShowsTheMatchingEmojisAndCategoriesAndACategoryOpensItsFeed() throws Exception {
        signIn();
        SearchScreenActivity search = Robolectric.buildActivity(SearchScreenActivity.class).setup().get();
        EditText text = search.findViewById(R.id.edt_tag_frnds_search);
        text.setText("funny");
        // The search is started through the keyboard's done action, as a user would start it,
        // rather than by calling the activity.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> {
            BomsFotobomsFeedFragment results = (BomsFotobomsFeedFragment) search.getSupportFragmentManager().findFragmentById(R.id.frameLayoutSearchEmojis);
            return results != null && results.getmBomsFeedFragment() != null && results.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && results.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2;
        });
        // CategoriesData is static state filled from the search response, so the test reads the
        // matching categories there instead of from views.
        assertEquals(1, CategoriesData.categoryItemsSearchFeatured.size());
        assertEquals("Funny", CategoriesData.categoryItemsSearchFeatured.get(0).getCategoryName());

        openFirstCategory(search);
    }

    @Test
    public void aPackFoundBySearchCanBeAddedToTheUsersFeaturedCategories() throws Exception {
        replacement.ReplacementServer.User user = signIn();
        // boms is insertion-ordered, so the pack holds the first two seeded emojis, and "7" is the
        // pack id the added category must carry.
        server.packs.put("7", new java.util.ArrayList<>(server.boms.keySet()).subList(0, 2));
        // The search below for "party" must match this pack name.
        server.packNames.put("7", "Party pack");
        SearchScreenActivity search = Robolectric.buildActivity(SearchScreenActivity.class).setup().get();
        // The search is started by calling the activity directly, so no text has to be typed.
        search.addSearchFragment("party");
        waitFor(() -> CategoriesData.categoryItemsSearchFeatured.size() == 1);
        // The found pack must come back as a deep-link category, not as an ordinary one.
        assertTrue(CategoriesData.categoryItemsSearchFeatured.get(0) instanceof com.welmevan.yourmojiapp.categories.DeeplinkCategory);
        BomsFotobomsFeedFragment feed = openFirstCategory(search);
        RecyclerView packList = feed.getmBomsFeedFragment().mRecyclerViewBoms;
        // Under Robolectric the list has no size of its own, so measuring it and laying it out at
        // 480 by 2000 makes it create a view holder for position 0.
        packList.measure(0, 0);
        packList.layout(0, 0, 480, 2000);
        packList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewShareFeatured).performClick();
        // The server records the pack as "pack" plus its id, so this wait ends only once the tap
        // has reached the add-category call.
        waitFor(() -> user.addedCategories.contains("pack7"));
    }
}
