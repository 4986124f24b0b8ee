/*
 * Shows the user's Facebook albums in a vertical list and opens the photo grid of the album the
 * user taps. onCreate attaches an adapter over the still-empty album_list and, when online, shows
 * the spinner and calls getAlbumList. getAlbumList requests me/albums. For each album that has a
 * cover_photo it builds a FacebookAlbumModel and hands it to getAlbumCoverPicture. That method
 * sends a second request for the cover's source URL and only then appends the album and refreshes
 * the list, so albums appear in the order their cover responses arrive. A RESULT_OK coming back
 * from the album photos screen is passed on to this activity's caller.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.fotobomer.StartImagePickingActivity;
import com.welmevan.yourmojiapp.model.FacebookAlbumModel;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get Albums from user fb account. Also used to handle
 * click actions.
 *
 */
public class FacebookImagesGridActivity extends BasePermissionActivity implements FacebookAlbumAdapter.OnAlbumClickListener {

    private RecyclerView resultsGrid;
    FacebookAlbumAdapter customGridView;
    /**
     * Holds cover image URLs, starting from the FACEBOOK_IMAGES extra when present; each cover
     * response appends its source here alongside the album added to album_list.
     */
    ArrayList<String> images_list;
    /**
     * Backing list shared with the adapter; onItemClick indexes it by adapter position, so entries
     * must only be added through getAlbumCoverPicture followed by a notify.
     */
    ArrayList<FacebookAlbumModel> album_list;
    CustomSpinnerView customSpinnerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boms_grid_layout_fb);
        resultsGrid = (RecyclerView) findViewById(R.id.grid_view);
        customSpinnerView = (CustomSpinnerView) findViewById(R.id.spinner_view);
        images_list = getIntent().getStringArrayListExtra("FACEBOOK_IMAGES");
        album_list = new ArrayList<>();
        // Both branches build the same adapter over album_list; the only difference is that a
        // missing extra is replaced by an empty list, so the later images_list.add in the cover
        // callback has a list to add to.
        if (images_list != null) {
            customGridView = new FacebookAlbumAdapter(FacebookImagesGridActivity.this, album_list);
            resultsGrid.setAdapter(customGridView);
        } else {
            images_list = new ArrayList<>();
            customGridView = new FacebookAlbumAdapter(FacebookImagesGridActivity.this, album_list);
            resultsGrid.setAdapter(customGridView);
        }
        customGridView.setmOnAlbumClickListener(this);
        resultsGrid.setLayoutManager(new LinearLayoutManager(this));
        initHeader();
        // When offline no request is made, the spinner is not shown and the list stays empty.
        if (Utility.isOnline(this)) {
            customSpinnerView.show();
            getAlbumList();
        } else {
            Utility.displayToast(this,
                    getResources().getString(R.string.network_not_reachable_message));
        }
    }

    //set up header
    public void initHeader() {
        ImageView headerLeftBtnImgView, headerRightBtnImgView;
        TextView headerTitleTextView;
        headerLeftBtnImgView = (ImageView) findViewById(R.id.imageViewLeft);
        headerTitleTextView = (TextView) findViewById(R.id.textViewHeaderTitle);
        // There is no right header button, so null is passed in its place.
        headerRightBtnImgView = null;
        headerTitleTextView.setVisibility(View.VISIBLE);
        headerTitleTextView.setText(R.string.facebook_albums_header_title);

        Utility.setHeaderTitlePosition(FacebookImagesGridActivity.this,
                headerLeftBtnImgView, headerRightBtnImgView, headerTitleTextView);
        headerTitleTextView.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        headerLeftBtnImgView.setImageResource(R.drawable.header_back_arrow);
        headerLeftBtnImgView.setVisibility(View.VISIBLE);
        headerLeftBtnImgView.setOnClickListener(clickedView -> headerLeftBtnAction());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out reports RESULT_CANCELED and explicitly restarts StartImagePickingActivity
        // before finishing.
        setResult(RESULT_CANCELED, null);
        Intent intent = new Intent(FacebookImagesGridActivity.this,
                StartImagePickingActivity.class);
        startActivity(intent);
        finish();
    }

    public void headerLeftBtnAction() {
        onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, such as a photo picked in the album grid started with request code 33, is
        // forwarded unchanged to this activity's caller.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
        // A cancel only closes this screen for request code 111; a cancel for other codes,
        // including 33, leaves the album list open.
        if (requestCode == 111) {
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Getting cover photo of selected album.
     *
     * @param coverPhotoId
     */
    public void getAlbumCoverPicture(FacebookAlbumModel fbAlbuminstance, String coverPhotoId) {
        // newMeRequest is used only as a carrier: the graph path is replaced by the cover photo id
        // below. The callback adds the album only when a response object arrives, so an album
        // whose cover lookup fails is not listed.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                (object, response) -> {
                    if (object != null) {
                        String source = object.optString("source");
                        fbAlbuminstance.setCoverPhoto(source);
                        album_list.add(fbAlbuminstance);
                        images_list.add(source);
                        // The adapter is refreshed on the UI thread, and the null check covers
                        // responses that arrive after clearReferences has dropped the adapter in
                        // onDestroy.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (customGridView != null) {
                                    customGridView.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putString("fields", "picture,source");
        request.setGraphPath(coverPhotoId);
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Getting Users Albums from fb server.
     */
    public void getAlbumList() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                (object, response) -> {
                    if (object != null) {
                        try {
                            JSONArray data = object.getJSONArray("data");
                            // An empty data array adds no albums; the spinner is still dismissed
                            // below.
                            if(data.length() != 0){
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    // Albums without a cover_photo field are skipped entirely and
                                    // do not appear in the list.
                                    if (obj.has("cover_photo")) {
                                        //Album cover photo
                                        JSONObject cover_photo = obj.getJSONObject("cover_photo");
                                        // Stays empty when cover_photo has no id, and that empty
                                        // string is still passed on as the graph path.
                                        String cover_ID = "";
                                        //getting cover photo ID
                                        if (cover_photo.has("id")) {
                                            cover_ID = cover_photo.getString("id");
                                        }
                                        FacebookAlbumModel fbAlbuminstance = new FacebookAlbumModel();

                                        if (obj.has("name")) {
                                            fbAlbuminstance.setTitle(obj.optString("name"));
                                        }
                                        if (obj.has("count")) {
                                            fbAlbuminstance.setCount(obj.optInt("count"));
                                        }
                                        fbAlbuminstance.setAlbumID(obj.optString("id"));
                                        // The album is not added to album_list here; the cover
                                        // callback adds it once its source URL is known.
                                        getAlbumCoverPicture(fbAlbuminstance, cover_ID);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // A parse error stops the loop, but cover requests already sent for
                            // earlier albums still complete and add their albums.
                            e.printStackTrace();
                        }
                    }
                    // The spinner is dismissed when the album list response arrives, whether or
                    // not it parsed, so covers may still be loading after it disappears.
                    if (customSpinnerView.isShowing()) {
                        customSpinnerView.dismiss();
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,cover_photo,name,count");
        request.setGraphPath("me/albums");
        request.setParameters(bundle);
        request.executeAsync();
    }


    /**
     * Detaches the adapter from the RecyclerView and drops both references during onDestroy.
     */
    private void clearReferences() {
        if (customGridView != null) {
            customGridView = null;
        }
        if (resultsGrid != null) {
            resultsGrid.setAdapter(null);
            resultsGrid = null;
        }
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(FacebookImagesGridActivity.this, FacebookAlbumPhotosGridActivity.class);
        // The position maps directly into album_list because the adapter was built on that same
        // list.
        intent.putExtra("AlbumID", album_list.get(position).getAlbumID());
        intent.putExtra("BANDLE_ADD_PIC_TYPE", 0);
        // The result for request code 33 is handled in onActivityResult, where RESULT_OK is
        // forwarded and this screen finishes.
        startActivityForResult(intent, 33);
    }
}
