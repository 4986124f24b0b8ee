/*
 * Checks the three picture sources reached from the picking screen: a Google search, Facebook
 * albums and Instagram. Each test signs in through `pickScreen`, taps one source, builds the grid
 * activity from the intent that tap started, waits for the server's pictures, and taps one. It
 * then reads the intent that opens `CreateBomActivity`: the picture's address must point at the
 * server's media, and the request code tells the sources apart (4, 5 and 7). `laidOut` gives a
 * list a size so that its rows get view holders and can be tapped.
 */
package com.welmevan.yourmojiapp.imagepicking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.welmevan.yourmojiapp.AppTest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.fotobomer.StartImagePickingActivity;
import com.welmevan.yourmojiapp.fotobomer.createbom.CreateBomActivity;
import com.welmevan.yourmojiapp.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import replacement.ReplacementServer;

/** The picture sources of tab 4: each ends in the cut-out screen with the chosen picture's address. */
public class ImageSourcesTest extends AppTest {

    /**
     * Signing in comes before the picking screen is built, so every test starts signed in.
     */
    StartImagePickingActivity pickScreen() {
        signIn();
        return Robolectric.buildActivity(StartImagePickingActivity.class).setup().get();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Zero specs measure the list as UNSPECIFIED, and the fixed layout that follows gives its
        // rows room to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void aGoogleSearchShowsItsPicturesAndOneOpensTheCutOutWithItsTags() throws Exception {
        StartImagePickingActivity pick = pickScreen();
        pick.findViewById(R.id.google_image_button).performClick();
        ShowImagesInGridActivity google = Robolectric.buildActivity(ShowImagesInGridActivity.class,
                started(pick, ShowImagesInGridActivity.class)).setup().get();
        android.widget.AutoCompleteTextView query = google.findViewById(R.id.search_google_suggestions);
        // Typing shows Google's suggestions for the text; an empty field shows the searches made.
        query.setText("sm");
        // Typing "sm" gives a single suggestion.
        waitFor(() -> query.getAdapter() != null && query.getAdapter().getCount() == 1);
        // The adapter's view needs a parent. The root view is passed when it is a ViewGroup, and
        // null otherwise.
        assertEquals("smile", ((android.widget.TextView) query.getAdapter().getView(0, null, query.getRootView() instanceof android.view.ViewGroup
                ? (android.view.ViewGroup) query.getRootView() : null)).getText().toString());
        query.setText("funny");
        // The Done action starts the search for "funny".
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GridView grid = google.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 is the second of the two results.
        grid.performItemClick(null, 1, 1);
        Intent toCreate = started(google, CreateBomActivity.class);
        assertTrue(toCreate.getStringExtra("BANDLE_ADD_PIC_URL").startsWith(ReplacementServer.MEDIA));
        assertEquals(4, toCreate.getIntExtra("REQUEST_CODE", 0));
        // The query text goes to the cut-out screen as its tags, and the flag marks the picture as
        // coming from Google.
        assertEquals("funny", toCreate.getStringExtra("hashCaptionTags"));
        assertTrue(toCreate.getBooleanExtra("isFromGoogle", false));
        query.setText("");
        // Once the field is empty, only "funny" is listed among past searches, so the typed "sm"
        // was never stored as a search.
        waitFor(() -> query.getAdapter().getCount() == 1 && "funny".equals(query.getAdapter().getItem(0)));
    }

    @Test
    public void aSignedInFacebookUserPicksAnAlbumThenAPhoto() throws Exception {
        // A current token with the user_photos permission makes the picker treat the user as
        // signed in to Facebook.
        AccessToken.setCurrentAccessToken(new AccessToken("token", app.getString(R.string.facebook_app_id), "42",
                Arrays.asList("user_photos"), null, null, null, null, null));
        StartImagePickingActivity pick = pickScreen();
        pick.findViewById(R.id.fb_image_button).performClick();
        FacebookImagesGridActivity albums = Robolectric.buildActivity(FacebookImagesGridActivity.class,
                started(pick, FacebookImagesGridActivity.class)).setup().get();
        RecyclerView albumList = albums.findViewById(R.id.grid_view);
        waitFor(() -> albumList.getAdapter() != null && albumList.getAdapter().getItemCount() == 1);
        laidOut(albumList).findViewHolderForAdapterPosition(0).itemView.performClick();
        FacebookAlbumPhotosGridActivity photos = Robolectric.buildActivity(FacebookAlbumPhotosGridActivity.class,
                started(albums, FacebookAlbumPhotosGridActivity.class)).setup().get();
        RecyclerView photoList = photos.findViewById(R.id.grid_view);
        // The album shows one photo for each emoji on the server.
        waitFor(() -> photoList.getAdapter() != null && photoList.getAdapter().getItemCount() == server.boms.size());
        laidOut(photoList).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toCreate = started(photos, CreateBomActivity.class);
        assertNotNull(toCreate);
        assertTrue(toCreate.getStringExtra("BANDLE_ADD_PIC_URL").startsWith(ReplacementServer.MEDIA));
        // Request code 5 marks a Facebook pick.
        assertEquals(5, toCreate.getIntExtra("REQUEST_CODE", 0));
    }

    @Test
    public void instagramShowsTheUsersPicturesThenATagsPicturesAndOneOpensTheCutOut() throws Exception {
        StartImagePickingActivity pick = pickScreen();
        // The stored Instagram token is handed to the grid in its "token" extra, as checked below.
        Utility.setSharedString(app, "access_token", "instagram-token");
        pick.findViewById(R.id.instagram_button).performClick();
        Intent toGrid = started(pick, InstagramImagesGridActivity.class);
        assertEquals("instagram-token", toGrid.getStringExtra("token"));
        InstagramImagesGridActivity instagram = Robolectric.buildActivity(InstagramImagesGridActivity.class, toGrid).setup().get();
        RecyclerView grid = instagram.findViewById(R.id.list);
        // The grid first shows the user's own pictures, so it only needs a non-empty list here.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        EditText tag = instagram.findViewById(R.id.edt_tag_frnds_search);
        tag.setText("funny");
        // A tag search replaces the grid's contents with that tag's two pictures.
        tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // The tap goes to the row's image view, not to the row itself.
        laidOut(grid).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();
        Intent toCreate = started(instagram, CreateBomActivity.class);
        // Request code 7 marks an Instagram pick.
        assertEquals(7, toCreate.getIntExtra("REQUEST_CODE", 0));
        assertTrue(toCreate.getStringExtra("BANDLE_ADD_PIC_URL").startsWith(ReplacementServer.MEDIA));
    }
}
