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

    @Test
    public void theDetailSavesTheEmojiToMyEmojis() throws Exception {
        OverlayActivity detail = openFirstPopularDetail();
        ReplacementServer.User me = server.usersByKey.get(com.welmevan.yourmojiapp.util.Utility.getSharedString(app, "fotobomerUserKey"));
        detail.findViewById(R.id.linearLayoutSaveEmojis).performClick();
        waitFor(() -> me.list.contains(server.popular().get(0).id));
    }
}
