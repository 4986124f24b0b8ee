/*
 * Shows Instagram images in a three-column grid: first the user's own recent media, then the
 * results of a tag typed into the search box. Each load goes through fetchImagesFromInstagram,
 * which cancels any unfinished DownloadImagesTask and starts a new one with the token, base URL
 * and current next_max_id cursor. The task clears photo_list in its constructor for a fresh load
 * and fetches and parses one page off the UI thread. In onPostExecute it stores the new cursor and
 * appends the page to the list shared with the adapter. Scrolling past 70% of the list fetches the
 * next page, but only after a search. An OK result from the image editor is passed back to this
 * activity's caller.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.fotobomer.StartImagePickingActivity;
import com.welmevan.yourmojiapp.model.PhotoSet;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to get Images from user instagram account. Also used to
 * handle click actions.
 */
public class InstagramImagesGridActivity extends BasePermissionActivity {

    /**
     * Paging cursor: empty for a first page, set from each successful response, and null once the
     * server reports no further pages.
     */
    private String next_max_id;
    /**
     * Endpoint without credentials; the task appends the token and max_id when it builds the
     * request.
     */
    private String url;
    private CustomRecyclerView mCustomRecyclerView;
    private String token;
    private ArrayList<PhotoSet> photo_list = new ArrayList<>();
    private String searchedText;
    private EditText mSearchText;
    /**
     * False for a fresh load, which empties the list and shows the spinner; true for a scroll
     * page, which is appended without the spinner.
     */
    private boolean isLoadMore = false;
    InstagramImagesAdapter adapter;
    CustomSpinnerView spinnerView;
    /**
     * The latest load task; fetchImagesFromInstagram cancels it if it is still running, so at most
     * one load is in flight.
     */
    DownloadImagesTask task = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a token, fetchImagesFromInstagram starts no request and the grid stays empty.
        token = getIntent().getStringExtra("token");

        url = "https://api.instagram.com/v1/"
                + "users/self/media/recent?access_token=";
        next_max_id = "";

        setContentView(R.layout.boms_grid_layout1);
        spinnerView = (CustomSpinnerView) findViewById(R.id.spinner_view);

        mCustomRecyclerView = (CustomRecyclerView) findViewById(R.id.list);
        mCustomRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mCustomRecyclerView.setHasFixedSize(true);
        adapter = new InstagramImagesAdapter(this, photo_list);
        mCustomRecyclerView.setAdapter(adapter);
        // Loads the user's own recent media; searchedText is still null, so scrolling does not
        // page this list.
        fetchImagesFromInstagram(url);

        initHeader();
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        mSearchText = (EditText) findViewById(R.id.edt_tag_frnds_search);
        Button mCancelSearchBtn = (Button) findViewById(R.id.search_cancel_button);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCancelSearchBtn.setOnClickListener(view -> {
            // Only clears the text; the grid keeps the current results until a new search is
            // submitted.
            mSearchText.setText("");
        });
        mSearchText.setOnEditorActionListener((view, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Utility.hideSoftInputKeyBoard(InstagramImagesGridActivity.this, mSearchText);
                if (!mSearchText.getText().toString().isEmpty()) {
                    // A new search resets paging, so the task constructor clears the old results
                    // and the request starts without a cursor.
                    isLoadMore = false;
                    next_max_id = "";
                    searchedText = mSearchText.getText().toString();
                    // The tag is URL-encoded so spaces or symbols in the typed text stay within
                    // one path segment.
                    url = "https://api.instagram.com/v1/tags/" + Uri.encode(mSearchText.getText().toString()) + "/media/recent?access_token=";
                    fetchImagesFromInstagram(url);
                }
            }
            // Returning false lets the editor's default handling of the action continue.
            return false;
        });

        mCustomRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once 70% of the list has been scrolled
                if (mCustomRecyclerView.computeVerticalScrollRange() * 0.7 <
                        mCustomRecyclerView.computeVerticalScrollExtent() + mCustomRecyclerView.computeVerticalScrollOffset()) {
                    // Paging only happens after a tag search, while pages remain and no page is loading.
                    if (searchedText != null && next_max_id != null
                            && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
                        fetchData(url);
                    }
                }
            }
        });

    }

    //Initialization of header.
    public void initHeader() {
        ImageView headerLeftBtnImgView, headerRightBtnImgView;
        TextView headerTitleTextView;
        headerLeftBtnImgView = (ImageView) findViewById(R.id.imageViewLeft);
        headerTitleTextView = (TextView) findViewById(R.id.textViewHeaderTitle);
        headerRightBtnImgView = null;
        headerTitleTextView.setVisibility(View.VISIBLE);
        headerTitleTextView.setText(R.string.instagram_images_text);

        Utility.setHeaderTitlePosition(this, headerLeftBtnImgView,
                headerRightBtnImgView, headerTitleTextView);
        headerTitleTextView
                .setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
        headerLeftBtnImgView.setImageResource(R.drawable.header_back_arrow);
        headerLeftBtnImgView.setVisibility(View.VISIBLE);
        headerLeftBtnImgView.setOnClickListener(clickedView -> headerLeftBtnAction());
    }

    /**
     * This Method is used to load images on scroll.
     *
     * @param url
     */
    public void fetchData(String url) {
        // Stays true until the next search resets it, so later loads append rather than replace.
        isLoadMore = true;
        fetchImagesFromInstagram(url);
    }

    private void fetchImagesFromInstagram(String url) {
        if (Utility.isOnline(this)) {
            if (!TextUtils.isEmpty(token)) {
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    // AsyncTask skips onPostExecute for a cancelled task, so a superseded page is
                    // never added to the list.
                    task.cancel(true);
                }
                if (!isLoadMore) {
                    spinnerView.show();
                }
                // Constructed on the UI thread, where its constructor may clear photo_list before
                // the request starts.
                task = new DownloadImagesTask(token, url, next_max_id);
                task.execute();
            }
        } else {
            Utility.displayToast(this,
                    getResources().getString(R.string.network_not_reachable_message));
        }
    }

    class DownloadImagesTask extends AsyncTask<String, Void
            , ArrayList<PhotoSet>> {
        /**
         * Starts as the cursor sent with the request and is overwritten with the response's
         * cursor, or null on the last page; onPostExecute copies it into next_max_id.
         */
        String nextMaxID;
        String token;
        String url;

        DownloadImagesTask(String token,
                           String url, String nextMaxID) {
            this.token = token;
            this.url = url;
            this.nextMaxID = nextMaxID;
            if (!isLoadMore) {
                // Empties the shared list and refreshes the grid before the new page arrives.
                photo_list.removeAll(photo_list);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoSet> result) {
            // The spinner is dismissed whatever the outcome, including a null result.
            if (spinnerView.isShowing()) {
                spinnerView.dismiss();
            }
            // A null result means the server returned the same cursor that was requested; the
            // cursor field is left unchanged and nothing is appended.
            if (result != null) {
                next_max_id = nextMaxID;
                photo_list.addAll(result);
                // For a fresh load with no items the list is emptied again; both branches end by
                // refreshing the adapter.
                if (result.size() == 0 && !isLoadMore) {
                    photo_list.removeAll(photo_list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected ArrayList<PhotoSet> doInBackground(
                String... params) {
            ArrayList<PhotoSet> pageList = new ArrayList<>();
            BufferedReader bufferedReader = null;
            try {
                // Uses the nextMaxID passed to the constructor. The activity field next_max_id is
                // only updated in onPostExecute.
                String next_url = url + this.token + "&max_id=" + nextMaxID;
                URL ur = new URL(next_url);
                URLConnection conn = ur.openConnection();
                // The connection and the read each wait up to 60 seconds.
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String response_str = "";
                // Each line is parsed as a complete JSON object, so the response must arrive on a
                // single line; if there are several lines, the cursor from the last one is kept.
                while ((response_str = bufferedReader.readLine()) != null) {

                    JSONObject j_obj = new JSONObject(response_str);

                    JSONArray data = j_obj.getJSONArray("data");

                    JSONObject pagination_obj = j_obj.getJSONObject("pagination");
                    if (pagination_obj.has("next_max_id")) {
                        // Getting back the cursor that was just requested returns null, which
                        // stops the same page from being appended again.
                        if (pagination_obj.getString("next_max_id").equals(nextMaxID)) {
                            return null;
                        }
                        nextMaxID = pagination_obj.getString("next_max_id");


                    } else {
                        // No further cursor: this was the last page.
                        nextMaxID = null;
                    }

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject img_obj = (JSONObject) data.get(i);
                        // Each item must have images with standard_resolution and thumbnail; a
                        // missing key throws JSONException and ends parsing.
                        JSONObject images_obj = img_obj.getJSONObject("images");
                        JSONObject standard_resolution = images_obj.getJSONObject("standard_resolution");

                        JSONObject thumb_obj = images_obj.getJSONObject("thumbnail");

                        PhotoSet photo = new PhotoSet();
                        photo.setUrl(standard_resolution.getString("url"));
                        photo.setThumb(thumb_obj.getString("url"));
                        photo.setUrl(standard_resolution.getString("url"));
                        // Items are collected here on the background thread and added to the
                        // adapter's list in onPostExecute.
                        pageList.add(photo);
                    }
                }
            } catch (IOException e) {
                // On a network or parse error the items parsed so far are returned, and
                // onPostExecute stores whatever cursor nextMaxID held at that point.
                e.printStackTrace();
                return pageList;
            } catch (JSONException e) {
                e.printStackTrace();
                return pageList;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return pageList;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK result from CreateBomActivity, request code 7, is forwarded unchanged to this
            // activity's caller.
            setResult(resultCode, data);
            finish();
        }
    }


    /**
     * Called from onDestroy to detach the adapter, empty and drop the list, and cancel any running
     * load.
     */
    public void clearReferences() {

        if (mSearchText != null) {
            mSearchText = null;
        }

        if (mCustomRecyclerView != null) {
            mCustomRecyclerView.setAdapter(null);
            mCustomRecyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (photo_list != null) {
            photo_list.clear();
            photo_list = null;
        }
        if (task != null) {
            // Cancelling keeps onPostExecute from running against the fields that were just set to
            // null.
            task.cancel(true);
        }
    }


    @Override
    public void onBackPressed() {
        mApplication.setResultCode(false);
        setResult(RESULT_CANCELED, null);
        // After reporting RESULT_CANCELED, StartImagePickingActivity is started again and this
        // screen closes with the pull-right animation.
        super.onBackPressed();
        Intent intent = new Intent(InstagramImagesGridActivity.this,
                StartImagePickingActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);

    }

    /**
     * Header Button Click Actions
     */
    public void headerLeftBtnAction() {
        onBackPressed();
    }


    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }
}
