/*
 * Posts a deep-link registration body and acts on the server's reply, working with the
 * DeepLinkController queue. doInBackground sends the body and keeps the raw reply in
 * resultResponse; onPostExecute ignores its argument and branches on that field. The reply decides
 * whether the head of the queue is dropped or another upload is started. On success it decides
 * whether the user profile and first-link category are saved, broadcasts are sent and the queue is
 * saved. A missing reply also starts another upload attempt.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.DeepLinkController;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.flurry.FlurryAnalyticsManager;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String, Integer, String> {

    private JSONObject sendingObj;
    private String data = null;
    /**
     * Set only when the server answers 200 and the body reads fully; null otherwise, which
     * onPostExecute treats as failure.
     */
    private String resultResponse;
    WelmeVanApplicaiton welmeVanApplicaiton;

    public RegisterTask(JSONObject jsonObj, WelmeVanApplicaiton welmeVanApplicaiton) {
        sendingObj = jsonObj;
        this.welmeVanApplicaiton = welmeVanApplicaiton;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... requestedUrl) {
        try {
            // Only the first URL argument is used.
            data = downloadUrl(requestedUrl[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is "" or null and carries no reply data; onPostExecute reads resultResponse
        // instead.
        return data;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Cleared first on every path, before any call back into the controller.
        DeepLinkController.getInstance().isUploading = false;
        // Built here so the user-info branch can attach the FirstTime extra before it is sent.
        Intent local = new Intent("deepLinkUploaded");
        if (resultResponse != null) {
            try {
                JSONObject jorg = new JSONObject(resultResponse);
                // A reply without "status" falls through and nothing more is done, not even
                // another upload attempt.
                if (jorg.has("status")) {
                    String status = jorg.getString("status");
                    // An "InvalidDeeplink" error, in any letter case, drops the head of the queue
                    // before uploading again. It is checked before the status, so it wins even
                    // when the status reads success.
                    if (jorg.has("error") && jorg.getString("error").equalsIgnoreCase("InvalidDeeplink")) {
                        DeepLinkController controller = DeepLinkController.getInstance();
                        controller.removeFirstIndex();
                        controller.uploadIfNeeded();
                    } else if (!status.equalsIgnoreCase("success")) {
                        DeepLinkController controller = DeepLinkController.getInstance();
                        controller.uploadIfNeeded();
                    } else {
                        // The flag defaults to true and is set false once a reply carries both
                        // category fields, so the category is stored only once.
                        if (Utility.getSharedBooleanDefaultTrue(WelmeVanApplicaiton.appContext, "isFirstDeepLink")) {
                            // The instanceof check skips a deeplink_info that is absent, null or
                            // not an object.
                            if (jorg.has("deeplink_info") && jorg.get("deeplink_info") instanceof JSONObject) {
                                JSONObject deepLinkObj = jorg.getJSONObject("deeplink_info");
                                if (deepLinkObj.has("categoryID") && deepLinkObj.get("categoryID") != null && deepLinkObj.has("categoryName") && deepLinkObj.get("categoryName") != null) {
                                    Utility.setSharedString(WelmeVanApplicaiton.appContext, "primaryCategoryName", deepLinkObj.getString("categoryName"));
                                    Utility.setSharedString(WelmeVanApplicaiton.appContext, "primaryCategoryID", deepLinkObj.getString("categoryID"));
                                    Utility.setSharedBoolean(WelmeVanApplicaiton.appContext, "isFirstDeepLink", false);
                                    Intent catInt = new Intent("primaryCategoryChange");
                                    LocalBroadcastManager.getInstance(WelmeVanApplicaiton.appContext).sendBroadcast(catInt);
                                }
                            }
                        }
                        if (jorg.has("user_info")) {
                            JSONObject jobj = jorg.getJSONObject("user_info");
                            // All four fields are required. A missing one throws JSONException,
                            // which aborts the rest of this branch, including the fetch, the
                            // broadcasts and the queue save below.
                            String userKey = jobj.getString("userkey");
                            String email = jobj.getString("email");
                            String userId = jobj.getString("user_id");
                            String userName = jobj.getString("username");
                            String sharedUserKey = Utility.getSharedString(WelmeVanApplicaiton.appContext, "fotobomerUserKey");
                            // A null stored key means no account was saved before, so the
                            // broadcast is marked as the first time.
                            if (sharedUserKey == null) {
                                local.putExtra("FirstTime", true);
                            } else {
                                local.putExtra("FirstTime", false);
                            }
                            // Profile fields are written only the first time, and later replies
                            // keep the stored values even if they differ. The username goes under
                            // both the username and the name keys.
                            if (sharedUserKey == null) {
                                Utility.setSharedString(WelmeVanApplicaiton.appContext, "fotobomerUserKey", userKey);
                                Utility.setSharedString(WelmeVanApplicaiton.appContext, WelmeVanApplicaiton.appContext.getString(R.string.fotobomer_user_username), userName);
                                Utility.setSharedString(WelmeVanApplicaiton.appContext, WelmeVanApplicaiton.appContext.getString(R.string.fotobomer_user_name), userName);
                                Utility.setSharedString(WelmeVanApplicaiton.appContext, WelmeVanApplicaiton.appContext.getString(R.string.fotobomer_user_id), userId);
                                Utility.setSharedString(WelmeVanApplicaiton.appContext, WelmeVanApplicaiton.appContext.getString(R.string.fotobomer_user_emailid), email);
                                FlurryAnalyticsManager.getInstance().logUserId(userId);
                            }
                            // Called on every successful user_info reply, whether or not the key
                            // was new.
                            Utility.updateGCMKey(userKey);
                        }
                        // Refetched once the user key is stored, so the requests carry it.
                        welmeVanApplicaiton.fetchBrowseAll();
                        Intent refreshFeeds = new Intent("deeplinkRefreshFeed");
                        LocalBroadcastManager.getInstance(WelmeVanApplicaiton.appContext).sendBroadcast(refreshFeeds);
                        // The uploaded broadcast and the queue removal need a stored key; without
                        // one, the entry stays at the head of the queue.
                        if (Utility.getSharedString(WelmeVanApplicaiton.appContext, "fotobomerUserKey") != null) {
                            LocalBroadcastManager.getInstance(WelmeVanApplicaiton.appContext).sendBroadcast(local);
                            DeepLinkController controller = DeepLinkController.getInstance();
                            controller.removeFirstIndex();
                            controller.saveAllData();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DeepLinkController controller = DeepLinkController.getInstance();
            controller.uploadIfNeeded();
        }
    }

    /**
     * Returns "" on most paths, failures included, and null only when reading a 200 body throws
     * IOException; the reply itself goes to resultResponse. The outer handler catches every
     * exception, so the declared IOException is not thrown from here.
     */
    private String downloadUrl(String strUrl) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url
                    .openConnection();

            connection.setRequestMethod("POST");
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // With a null body nothing is written, and the POST goes out with no content.
            if (sendingObj != null) {
                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                wr.write(sendingObj.toString().getBytes());
                wr.close();
            }
            connection.connect();
            // Any other status code leaves resultResponse null.
            if (connection.getResponseCode() == 200) {
                try {
                    InputStream inputstream = connection.getInputStream();
                    resultResponse = Utility.convertStreamToString(inputstream);
                    inputstream.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on every exit, including the null return.
                connection.disconnect();
            }
        }
        return "";
    }
}
