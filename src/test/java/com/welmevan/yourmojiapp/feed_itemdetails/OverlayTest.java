package com.welmevan.yourmojiapp.feed_itemdetails;

import static org.junit.Assert.assertEquals;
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

    OverlayActivity openFirstPopular() throws Exception {
        signIn();
        MainTabbarActivity main = Robolectric.buildActivity(MainTabbarActivity.class).setup().get();
        BomsFotobomsFeedActivity tab = (BomsFotobomsFeedActivity) main.getCurrentActivity();
        BomsFotobomsFeedFragment wrapper = (BomsFotobomsFeedFragment) tab.getSupportFragmentManager().findFragmentById(R.id.frag_wrapper_container);
        waitFor(() -> wrapper.getmBomsFeedFragment() != null && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter() != null
                && wrapper.getmBomsFeedFragment().getmBomsFeedAdapter().getArrayListCount() > 0);
        RecyclerView list = wrapper.getmBomsFeedFragment().mRecyclerViewBoms;
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boms_detail_imageView).performClick();
        Intent detail = started(tab, OverlayActivity.class);
        assertNotNull(detail);
        return Robolectric.buildActivity(OverlayActivity.class, detail).setup().get();
    }

    @Test
    public void theDetailSavesTheEmojiToMyEmojis() throws Exception {
        OverlayActivity detail = openFirstPopular();
        ReplacementServer.User me = server.usersByKey.get(com.welmevan.yourmojiapp.util.Utility.getSharedString(app, "fotobomerUserKey"));
        detail.findViewById(R.id.linearLayoutSaveEmojis).performClick();
        waitFor(() -> me.list.contains(server.popular().get(0).id));
    }
}
