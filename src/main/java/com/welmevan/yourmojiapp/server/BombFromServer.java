/*
 * Fetches a page of bombs by POSTing a JSON body to a URL on a background thread, then parses the
 * reply on the main thread and hands it to a BomsFotobomsFeedFetchResponse. The caller builds the
 * task with the callback, body and search flag, optionally calls setFirstPageRequest, then runs it
 * with the URL as the first argument. Search replies carry categories, which are appended to the
 * static CategoriesData.categoryItemsSearchFeatured list, plus bombs; plain replies are a bare
 * array of bombs. Pagination cursors found among the entries are returned with the list, and each
 * failure is reported as a null list.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welmevan.yourmojiapp.categories.DeeplinkCategory;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.categories.GeneralCategory;
import com.welmevan.yourmojiapp.categories.LocationCategory;
import com.welmevan.yourmojiapp.categories.PopularCategory;
import com.welmevan.yourmojiapp.categories.PromotedCategory;
import com.welmevan.yourmojiapp.feedcore.FeedMapLayer;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BombFromServer extends AsyncTask<String, Integer, String> {

    /**
     * Set through setFirstPageRequest before execute. When true, a search load first empties the
     * shared search category list. The flag is also echoed in every callback, so the receiver can
     * tell a fresh load from a later page.
     */
    private boolean isFirstPageRequest = false;
    /**
     * Request body written by downloadUrl; when null, the POST goes out with no body.
     */
    private JSONObject mJsonObject;
    /**
     * Receives every outcome; each call passes this task, with loaded state true and load-more
     * false.
     */
    BomsFotobomsFeedFetchResponse response;

    public BombFromServer(BomsFotobomsFeedFetchResponse response, JSONObject jObject, boolean isSearchContent) {
        this.response = response;
        mJsonObject = jObject;
        this.isSearchContent = isSearchContent;
    }

    public void setFirstPageRequest(boolean isFirstPageRequest) {
        this.isFirstPageRequest = isFirstPageRequest;
    }

    /**
     * Chooses the reply format: true expects an object with categoryResponse and emojiResponse,
     * false expects a bare JSON array of bombs.
     */
    private boolean isSearchContent;

    @Override
    protected String doInBackground(String... args1) {
        String mFeedJSON = null;
        try {
            // args1[0] is the endpoint URL. downloadUrl catches its own exceptions and returns an
            // empty string, so network and HTTP failures reach onPostExecute as empty data rather
            // than this catch.
            mFeedJSON = downloadUrl(args1[0]);
        } catch (Exception e) {
            e.printStackTrace();
            response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);
        }
        return mFeedJSON;
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String responseData) {
        super.onPostExecute(responseData);

        // Pagination defaults to null cursors and pageEnd false unless a pagination entry in the
        // array sets them.
        String mAfter = null, mBefore = null;
        boolean isPageEnd = false;
        if (isSearchContent) {
            // Only the first page empties the shared static search list, so later pages append
            // their categories after the earlier ones.
            if (isFirstPageRequest) {
                CategoriesData.categoryItemsSearchFeatured.clear();
            }
            ArrayList<FeaturedCategory> categoryList;
            ArrayList<Bomb> bombsList = new ArrayList<Bomb>();
            categoryList = new ArrayList<FeaturedCategory>();
            if (!TextUtils.isEmpty(responseData) && responseData.length() != 0) {// check validity

                try {
                    FeaturedCategory featuredCategory = null;
                    JSONObject jsonObject = new JSONObject(responseData);
                    // A missing emojiResponse sends the failure callback here, but categories are
                    // still parsed and added below, and no success callback follows because the
                    // emoji block is skipped.
                    if (!jsonObject.has("emojiResponse")) {

                        response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);
                    }
                    if (jsonObject.has("categoryResponse") && jsonObject.get("categoryResponse") instanceof JSONObject) {// check category
                        // response

                        JSONObject categoryObject = jsonObject.getJSONObject("categoryResponse");
                        if (categoryObject.has("category")) {
                            JSONArray jsonArray_Category_Featured = categoryObject.getJSONArray("category");

                            for (int j = 0; j < jsonArray_Category_Featured.length(); j++) {
                                JSONObject categoryItemJasonObject = jsonArray_Category_Featured.getJSONObject(j);
                                // GeneralCategory is the fallback both when categoryType is absent
                                // and when its value matches none of the cases.
                                featuredCategory = new GeneralCategory();
                                if (categoryItemJasonObject.has("categoryType")) {
                                    switch (categoryItemJasonObject.getString("categoryType")) {
                                        case "PromotedCategory":
                                            featuredCategory = new PromotedCategory();
                                            break;
                                        case "DeeplinkEnabledCategory":
                                            featuredCategory = new DeeplinkCategory();
                                            break;
                                        case "LocationCategory":
                                            featuredCategory = new LocationCategory();
                                            break;
                                        case "PopularCategory":
                                            featuredCategory = new PopularCategory();
                                            break;
                                        default:
                                            featuredCategory = new GeneralCategory();
                                            break;
                                    }
                                }
                                if (categoryItemJasonObject.has("category_id"))
                                    featuredCategory.setCategoryId(categoryItemJasonObject.getString("category_id"));
                                if (categoryItemJasonObject.has("category"))
                                    featuredCategory.setCategoryName(categoryItemJasonObject.getString("category"));
                                // The literal text "null" from the server and a missing key both
                                // become an empty description.
                                if (categoryItemJasonObject.has("description") && !categoryItemJasonObject.getString("description").equals("null"))
                                    featuredCategory.setCategoryDescription(categoryItemJasonObject.getString("description"));
                                else
                                    featuredCategory.setCategoryDescription("");
                                if (categoryItemJasonObject.has("second_imgurl"))
                                    featuredCategory.setBannerImageURL(categoryItemJasonObject.getString("second_imgurl"));
                                if (categoryItemJasonObject.has("deeplink"))
                                    featuredCategory.setDeeplinkURL(categoryItemJasonObject.getString("deeplink"));
                                if (categoryItemJasonObject.has("newContent"))
                                    featuredCategory.setNewContent(Integer.parseInt(categoryItemJasonObject.getString("newContent")) == 1);
                                // Set to false first so a missing key still leaves a known value;
                                // only the exact string "1" marks the category as added.
                                featuredCategory.setAlreadyAdded(false);
                                if (categoryItemJasonObject.has("alreadyAdded"))
                                    featuredCategory.setAlreadyAdded(categoryItemJasonObject.getString("alreadyAdded").equals("1"));
                                categoryList.add(featuredCategory);
                            }
                            // The categories are added only after the whole array has parsed, so
                            // an exception partway through leaves the shared list without any of
                            // this reply's categories.
                            CategoriesData.categoryItemsSearchFeatured.addAll(categoryList);
                        }

                    }
                    if (jsonObject.has("emojiResponse")) {// check emoji response
                        JSONObject emojiObject = jsonObject.getJSONObject("emojiResponse");
                        if (emojiObject.has("emoji")) {

                            JSONArray jsonArray_Bombs = emojiObject.getJSONArray("emoji");
                            Bomb bomb;
                            int bombLength = jsonArray_Bombs.length();
                            if (bombLength != 0) {
                                for (int i = 0; i < bombLength; i++) {

                                    // Pagination travels as an ordinary array entry. Each entry
                                    // carrying it updates the cursors (the last one wins) and is
                                    // not mapped to a bomb. Example:
                                    // [{bomb},{bomb},{"pagination":{"pageEnd":true,"after":"x"}}]
                                    // yields two bombs, after "x", before null and pageEnd true.
                                    if (jsonArray_Bombs.getJSONObject(i).has("pagination")) {
                                        JSONObject paginationJSONObject = jsonArray_Bombs.getJSONObject(i).getJSONObject("pagination");
                                        if (paginationJSONObject.has("pageEnd"))
                                            isPageEnd = paginationJSONObject.getBoolean("pageEnd");
                                        if (paginationJSONObject.has("before"))
                                            mBefore = paginationJSONObject.getString("before");
                                        if (paginationJSONObject.has("after"))
                                            mAfter = paginationJSONObject.getString("after");
                                    } else {
                                        JSONObject bombJSONObj = jsonArray_Bombs.getJSONObject(i);
                                        bomb = FeedMapLayer.getInstance().mapBom(bombJSONObj);
                                        bombsList.add(bomb);
                                    }
                                }
                            }
                        }
                        // This is sent even when emoji is absent or empty, so the search branch
                        // reports success with an empty, non-null list. The plain branch below
                        // instead reports an empty array as a null list.
                        response.setBombList(this, bombsList, mBefore, mAfter, isPageEnd, isFirstPageRequest, true, false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);// if any thing goes wrong
                    // in server retrival
                    // process
                }

            } else {
                response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);// component is null in case of
                // empty or null response from
                // server
            }
        } else {
            if (!TextUtils.isEmpty(responseData) && responseData.length() != 0) {// check validity

                try {
                    // The plain feed must be a top-level JSON array; an object here throws and
                    // ends in the failure callback.
                    JSONArray jsonArray_Bombs = new JSONArray(responseData);
                    JSONObject bombJSONObj;
                    ArrayList<Bomb> bombsList = null;
                    Bomb bomb;
                    int bombLength = jsonArray_Bombs.length();
                    // An empty array yields the same null-list callback as a failure, with no
                    // cursors.
                    if (bombLength != 0) {
                        bombsList = new ArrayList<Bomb>();
                        for (int i = 0; i < bombLength; i++) {

                            if (jsonArray_Bombs.getJSONObject(i).has("pagination")) {
                                JSONObject paginationJSONObject = jsonArray_Bombs.getJSONObject(i).getJSONObject("pagination");
                                if (paginationJSONObject.has("pageEnd"))
                                    isPageEnd = paginationJSONObject.getBoolean("pageEnd");
                                if (paginationJSONObject.has("before"))
                                    mBefore = paginationJSONObject.getString("before");
                                if (paginationJSONObject.has("after"))
                                    mAfter = paginationJSONObject.getString("after");
                            } else {
                                bombJSONObj = jsonArray_Bombs.getJSONObject(i);
                                bomb = FeedMapLayer.getInstance().mapBom(bombJSONObj);
                                bombsList.add(bomb);
                            }
                        }
                        response.setBombList(this, bombsList, mBefore, mAfter, isPageEnd, isFirstPageRequest, true, false);
                    } else
                        response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);// component is null in case of
                    // empty or null response from
                    // server
                } catch (Exception e) {
                    e.printStackTrace();
                    response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);// if any thing goes wrong
                    // in server retrival
                    // process
                }

            } else {
                response.setBombList(this, null, null, null, false, isFirstPageRequest, true, false);// component is null in case of
                // empty or null response from
                // server
            }
        }
    }

    /**
     * POSTs the JSON body with 30-second connect and read timeouts and returns the body only on
     * HTTP 200. Any other status leaves mStringRet at its empty start value, and any exception
     * also returns an empty string, so onPostExecute sees every failure as empty text.
     */
    private String downloadUrl(String urlPath) throws IOException {
        URL url;
        HttpURLConnection conn;
        String mStringRet = "";
        DataOutputStream printout;
        int responseCode;
        try {
            url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            // When mJsonObject is null no body is written, but the request still goes out as a
            // POST with the JSON content type.
            if (mJsonObject != null) {
                printout = new DataOutputStream(conn.getOutputStream());
                printout.write(mJsonObject.toString().getBytes());
            }
            conn.connect();
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try {
                    mStringRet = Utility.convertStreamToString(conn.getInputStream());

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return "";

                } catch (IOException e) {
                    e.printStackTrace();
                    return "";

                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return mStringRet;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
