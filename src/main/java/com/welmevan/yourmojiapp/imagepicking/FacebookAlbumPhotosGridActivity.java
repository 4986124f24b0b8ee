/*
 * Screen showing the photos of one Facebook album in a two-column grid, ready to pick one as the
 * base of a new Bom. onCreate reads the album id from the intent, sets up the header and grid, and
 * starts an asynchronous Graph request when online. The request's callback fills the list that the
 * adapter already holds, then refreshes the grid and hides the spinner. Picking a photo opens
 * CreateBomActivity with its full-size URL. onActivityResult passes an OK result back to this
 * screen's caller and closes the screen, so the pick completes the whole chain.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.fotobomer.createbom.CreateBomActivity;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumPhotosGridActivity extends BasePermissionActivity implements FacebookImageAdapter.OnFacebookImageClickListener {

    // Declare Variables
    RecyclerView resultsGrid;
    FacebookImageAdapter customGridView;
    private String mAlbumID;
    /**
     * Receives each photo's "picture" value.
     */
    private ArrayList<String> mArrayListFacebookAlbumImages;
    /**
     * Receives each photo's "source" value; this is the list the grid displays and that clicks
     * index into.
     */
    private ArrayList<String> mArrayListFacebookAlbumImagesHighRes;
    CustomSpinnerView customSpinnerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boms_grid_layout_fb);

        // Used below as the prefix of the Graph path "<id>/photos".
        mAlbumID = getIntent().getStringExtra("AlbumID");

        resultsGrid = (RecyclerView) findViewById(R.id.grid_view);
        customSpinnerView = (CustomSpinnerView) findViewById(R.id.spinner_view);
        mArrayListFacebookAlbumImages = new ArrayList<>();
        mArrayListFacebookAlbumImagesHighRes = new ArrayList<>();

        initHeader();


        // The adapter is given the same list object the request callback appends to, so
        // notifyDataSetChanged is enough to show new photos.
        customGridView = new FacebookImageAdapter(FacebookAlbumPhotosGridActivity.this, mArrayListFacebookAlbumImagesHighRes);
        resultsGrid.setAdapter(customGridView);
        customGridView.setOnFacebookImageClickListener(FacebookAlbumPhotosGridActivity.this);


        // Two columns match FacebookImageAdapter's cells, which are sized to half the screen
        // width.
        RecyclerView.LayoutManager _mLayoutManager = new GridLayoutManager(
                FacebookAlbumPhotosGridActivity.this, 2);
        resultsGrid.setLayoutManager(_mLayoutManager);

        // Offline, only a toast is shown, the spinner is not shown, and the grid stays empty.
        if (Utility.isOnline(FacebookAlbumPhotosGridActivity.this)) {
            customSpinnerView.show();
            getAlbumPhotos();
        } else {
            Utility.displayToast(FacebookAlbumPhotosGridActivity.this, getResources().getString(R.string.network_not_reachable_message));
        }

    }

    public void initHeader() {


        ImageView imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
        TextView textViewHeaderTitle = (TextView) findViewById(R.id.textViewHeaderTitle);

        textViewHeaderTitle.setVisibility(View.VISIBLE);

        textViewHeaderTitle.setText(R.string.facebook_images_text);

        Utility.setHeaderTitlePosition(this, imageViewLeft, null, textViewHeaderTitle);

        textViewHeaderTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));


        imageViewLeft.setImageResource(R.drawable.header_back_arrow);
        imageViewLeft.setVisibility(View.VISIBLE);

        imageViewLeft.setOnClickListener(v -> {
            headerLeftBtnAction();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);

    }

    public void headerLeftBtnAction() {
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever the request code, is forwarded unchanged to whoever started this
        // screen.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
        // A cancel only closes this screen for request code 111. A cancel from the
        // CreateBomActivity started with code 5 leaves the user here to pick again.
        if (requestCode == 111) {
            if(resultCode == RESULT_CANCELED){
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    public void getAlbumPhotos() {
        // Although built as a "me" request, its graph path and fields are replaced below, so it
        // fetches the album's photos.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                (jsonObject, response) -> {
                    try {
                        // A missing "data" array or a bad entry ends the loop with a stack trace.
                        // Photos added before the error stay in the lists.
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int n = 0; n < dataArray.length(); n++) {
                            JSONObject photoObject = dataArray.getJSONObject(n);
                            if (photoObject.has("picture")) {
                                mArrayListFacebookAlbumImages.add(photoObject.optString("picture"));
                            }

                            if (photoObject.has("source")) {
                                mArrayListFacebookAlbumImagesHighRes.add(photoObject.optString("source"));
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // Runs after parsing, whether it succeeded or not, so the spinner is always
                    // dismissed once a response arrives.
                    if (customGridView != null) customGridView.notifyDataSetChanged();
                    if (customSpinnerView.isShowing()) {
                        customSpinnerView.dismiss();
                    }
                });

        Bundle parameters = new Bundle();
        // Only the thumbnail ("picture") and full-size ("source") URLs are requested for each
        // photo.
        parameters.putString("fields", "picture,source");
        request.setGraphPath(mAlbumID + "/photos");
        request.setParameters(parameters);
        request.executeAsync();
    }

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
        // Detaching the adapter before super.onDestroy drops the grid's references to this
        // screen's data.
        clearReferences();
        super.onDestroy();
    }

    @Override
    public void onFacebookImageClicked(int position) {
        //**Facebook image URL.
        String imageURL = mArrayListFacebookAlbumImagesHighRes.get(position);

        // The application-wide request code and the extra are both set to 5 to match the code used
        // to start CreateBomActivity.
        mApplication.setRequestCode(5);

        //Add user created Bom.
        Intent intent = new Intent(FacebookAlbumPhotosGridActivity.this, CreateBomActivity.class);
        intent.putExtra("BANDLE_ADD_PIC_URL", imageURL);
        intent.putExtra("REQUEST_CODE", 5);
        startActivityForResult(intent, 5);
        overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
    }
}
