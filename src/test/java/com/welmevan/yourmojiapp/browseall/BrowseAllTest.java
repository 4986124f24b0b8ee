/*
 * Opens the main tabs on the Featured tab (tab 1) and checks its list of categories. It covers the
 * banner rows, the tab's count of new categories, opening a category's feed and starring it as the
 * first tab's feed, swiping an added pack away, and sharing a category's link by message.
 * `featuredTab` signs in once per test and keeps that user in `me`, builds the tabs, switches to
 * tab 1, and waits until the list has rows. The later tests then lay the list out so its view
 * holders exist.
 */
package com.welmevan.yourmojiapp.browseall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.categories.PopularCategory;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseAllTest extends AppTest {

    /**
     * Filled in by each call to `featuredTab`.
     */
    MainTabbarActivity main;
    android.support.v7.widget.RecyclerView list;

    /**
     * Kept across calls, so that a test which signed in first, such as the swipe test, goes on
     * with the user it set up on the server.
     */
    replacement.ReplacementServer.User me;

    BrowseAllScreenActivity featuredTab() throws Exception {
        if (me == null) {
            me = signIn();
        }
        main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        MainTabbarActivity.makeSetCurrentTab(1);
        BrowseAllScreenActivity tab = (BrowseAllScreenActivity) main.getCurrentActivity();
        list = tab.findViewById(R.id.recyclerViewBrowseAll);
        // Waits for more than one item, because row 0 of the list is not a category row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return tab;
    }

    /** The row's picture is a banner the list's width, 32.8 % as high, and shows its category's picture. */
    public static boolean showsBanner(android.view.ViewGroup list, View picture) {
        // Width must be at least 90 % of the list's, and height exactly the truncated 32.8 % of
        // the width. For example, a width of 480 needs a height of 157, from 480 × 0.328 = 157.44.
        return picture.isShown() && ((android.widget.ImageView) picture).getDrawable() != null
                && picture.getWidth() >= list.getWidth() * 0.9 && picture.getHeight() == (int) (picture.getWidth() * 0.328);
    }

    TextView tabBadge() {
        // Reads the notification count shown on the Featured tab's indicator in the TabWidget.
        return (TextView) MainTabbarActivity.mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.textViewNotification);
    }

    @Test
    public void featuredListsTheServersCategoriesAndCountsTheNewOnesOnItsTab() throws Exception {
        BrowseAllScreenActivity tab = featuredTab();
        assertEquals(3, CategoriesData.categoryItemsFeatured.size());
        assertTrue(CategoriesData.categoryItemsFeatured.get(0) instanceof PopularCategory);
        // One extra row plus the three categories, so rows 1 to 3 show categories 0 to 2.
        assertEquals(1 + 3, list.getAdapter().getItemCount());
        for (int row = 1; row <= 3; row++) {
            int at = row;
            waitFor(() -> list.findViewHolderForAdapterPosition(at) != null
                    && showsBanner(list, ((BrowseAllAdapter.ViewHolder) list.findViewHolderForAdapterPosition(at)).imageViewBrowseAllItem));
        }
        // All three categories are still unviewed, so the badge shows 3.
        assertEquals("3", tabBadge().getText().toString());
        assertEquals(View.VISIBLE, tabBadge().getVisibility());
    }

    @Test
    public void theLocalPopularTileComesFirstWhenThatSettingIsOn() throws Exception {
        // Turning the setting on adds a local popular tile with its own drawable, giving four
        // entries instead of three.
        Utility.setSharedBoolean(app, "shouldPopularLocal", true);
        featuredTab();
        FeaturedCategory first = CategoriesData.categoryItemsFeatured.get(0);
        assertEquals("popular", first.getCategoryId());
        assertEquals(R.drawable.popular_dummy, first.getLocalImageName());
        assertEquals(4, CategoriesData.categoryItemsFeatured.size());
    }

    @Test
    public void aCategoryOpensItsFeedIsMarkedViewedAndItsStarMakesItTheFirstTabsFeed() throws Exception {
        BrowseAllScreenActivity tab = featuredTab();
        // The list is measured and laid out 480 wide and 2000 tall, so view holders exist for the
        // rows the test clicks.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Row 2 holds category "3". Opening it marks it viewed on the server, and the badge drops
        // from 3 to 2.
        BrowseAllAdapter.ViewHolder funny = (BrowseAllAdapter.ViewHolder) list.findViewHolderForAdapterPosition(2);
        funny.imageViewBrowseAllItem.performClick();
        waitFor(() -> me.viewedCategories.contains("3"));
        assertEquals("2", tabBadge().getText().toString());
        waitFor(() -> tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutBrowseAllWrapper) != null);
        BomsFotobomsFeedFragment feed = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutBrowseAllWrapper);
        waitFor(() -> feed.getmBomsFeedFragment() != null && feed.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && feed.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2);
        assertEquals("laugh", feed.getmBomsFeedFragment().getmBomsFeedAdapter().getItem(1).getTitle());

        // The feed header's right image asks for confirmation. The dialog's second button makes
        // this category the first tab's feed.
        feed.getView().findViewById(R.id.imageViewRight).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        buttons(confirm).get(1).performClick();
        assertEquals("3", Utility.getSharedString(app, "primaryCategoryID"));
        MainTabbarActivity.makeSetCurrentTab(0);
        BomsFotobomsFeedFragment first = (BomsFotobomsFeedFragment) ((android.support.v4.app.FragmentActivity) main.getCurrentActivity())
                .getSupportFragmentManager().findFragmentById(R.id.frag_wrapper_container);
        waitFor(() -> first.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2);
        // Once a primary category is set, the first tab's indicator shows the primary label.
        assertEquals(main.getString(R.string.main_tabbar_activity_primary_text), ((TextView) MainTabbarActivity.mTabHost.getTabWidget()
                .getChildTabViewAt(0).findViewById(R.id.txt_icon)).getText().toString());
    }

    @Test
    public void swipingAnAddedPackAwayRemovesItForTheUser() throws Exception {
        // Assigning `me` here keeps `featuredTab` from signing in again, so the pack is added to
        // this same user before the list loads.
        replacement.ReplacementServer.User user = me = signIn();
        server.packs.put("7", new java.util.ArrayList<>(server.boms.keySet()).subList(0, 2));
        server.packNames.put("7", "Party pack");
        user.addedCategories.add("pack7");
        featuredTab();
        assertEquals(4, CategoriesData.categoryItemsFeatured.size());
        list.measure(0, 0);
        // The layout is 4000 tall, so that row 4, the added pack, is laid out and has a view
        // holder.
        list.layout(0, 0, 480, 4000);
        ((BrowseAllAdapter) list.getAdapter()).simpleCallback.onSwiped(list.findViewHolderForAdapterPosition(4), 0);
        // The pack leaves the local list at once, while its removal on the server is polled for
        // afterwards.
        assertEquals(3, CategoriesData.categoryItemsFeatured.size());
        waitFor(() -> user.removedCategories.contains("pack7"));
    }

    @Test
    public void aFeaturedCategorysHeaderSharesItsLinkByMessage() throws Exception {
        BrowseAllScreenActivity tab = featuredTab();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        ((BrowseAllAdapter.ViewHolder) list.findViewHolderForAdapterPosition(2)).imageViewBrowseAllItem.performClick();
        waitFor(() -> tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutBrowseAllWrapper) != null);
        BomsFotobomsFeedFragment feed = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutBrowseAllWrapper);
        waitFor(() -> feed.getmBomsFeedFragment() != null && feed.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && feed.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2);
        android.support.v7.widget.RecyclerView boms = feed.getmBomsFeedFragment().mRecyclerViewBoms;
        boms.measure(0, 0);
        boms.layout(0, 0, 480, 4000);
        // Row 0 of the feed is the header that carries the share button.
        boms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewShareFeatured).performClick();
        waitFor(() -> tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFeaturedEmojiSharingFragment) instanceof FeaturedEmojiSharingScreen);
        FeaturedEmojiSharingScreen sharing = (FeaturedEmojiSharingScreen) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFeaturedEmojiSharingFragment);
        // The share screen covers the emojis beneath it.
        assertTrue(sharing.getView().isShown() && sharing.getView().getBackground() != null && sharing.getView().isClickable());
        sharing.getView().findViewById(R.id.relativeLayoutMessages).performClick();
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(tab).getNextStartedActivity();
        assertEquals("sms", sms.getData().getScheme());
        // Row 2 shows category index 1, so its link must end the message body, after a space.
        String link = ((FeaturedCategory) CategoriesData.categoryItemsFeatured.get(1)).getDeeplinkURL();
        assertTrue(link != null && sms.getStringExtra("sms_body").endsWith(" " + link));
    }
}
