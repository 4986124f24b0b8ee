/*
 * Checks the Emotions tab, which is tab 2 of the main screen: it lists one row per emotion, each
 * with its own emoji feed, and a row's "See all" opens that emotion's full feed in a separate
 * frame of the same screen.
 */
package com.welmevan.yourmojiapp.emotions;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EmotionsTest extends AppTest {

    @Test
    public void theEmotionsTabShowsARowOfEmojisForEachEmotionAndSeeAllOpensItsFeed() throws Exception {
        signIn();
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        MainTabbarActivity.makeSetCurrentTab(2);
        EmotionsScreenActivity tab = (EmotionsScreenActivity) main.getCurrentActivity();
        RecyclerView rows = tab.findViewById(R.id.recyclerViewEmotionsFeed);
        // The adapter is set and filled asynchronously, so the test waits until it holds exactly
        // two emotion rows.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // to a 480 by 2000 area. Without this, findViewHolderForAdapterPosition below returns
        // null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        waitFor(() -> {
            // Each row's feed is a child fragment found by tag; the rows are read only after the
            // fragment tagged "20" has loaded two emojis.
            BomsFotobomsFeedFragment happy = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentByTag("20");
            return happy != null && happy.getmBomsFeedFragment() != null && happy.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && happy.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 2;
        });
        // Adapter position 1 is the second row, which must be the "Sad" emotion.
        EmotionsFeedAdapter.ViewHolder sad = (EmotionsFeedAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(1);
        assertEquals("Sad", sad.emotionCategory.getText().toString());
        sad.emotionSeeAll.performClick();
        waitFor(() -> {
            // "See all" places a feed fragment in frameLayoutSeeAll, and that feed must hold the
            // one Sad emoji.
            BomsFotobomsFeedFragment all = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayoutSeeAll);
            return all != null && all.getmBomsFeedFragment() != null && all.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                    && all.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() == 1;
        });
    }
}
