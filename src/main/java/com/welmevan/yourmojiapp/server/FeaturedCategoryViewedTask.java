/*
 * Posts a user key and a featured category ID as JSON to the URL given to execute, and reports a
 * boolean to a FeaturedCategoryViewedResponse. The constructor reads the user key from shared
 * storage. doInBackground runs downloadUrl off the main thread, and onPostExecute decides the
 * result on the main thread. The callback is called exactly once per run, with true only when the
 * reply carries a success status.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.logging.Logger;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the specified featured category as viewed
 */
public class FeaturedCategoryViewedTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the body from downloadUrl. It is null only if downloadUrl throws.
     */
    private String data = null;
    private FeaturedCategoryViewedResponse featuredCategoryViewedResponse;
    private String userKey;
    private String categoryID;

    public FeaturedCategoryViewedTask(Context context, FeaturedCategoryViewedResponse response, String categoryID) {
        featuredCategoryViewedResponse = response;
        // The key is read once at construction, so later changes to the stored key do not reach
        // this request.
        userKey = Utility.getSharedString(context, context.getString(R.string.fotobomer_user_key));
        this.categoryID = categoryID;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url) {
        // params comes from the execute() call: params[0] is the url.
        try {
            data = downloadUrl(url[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the reply body on HTTP 200 and an empty string on any other status or caught error.
     * The body sent has the keys userkey and category_id.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream in = null;
        HttpURLConnection conn = null;
        String content = "";

        try {
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(30000 /* milliseconds */);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            JSONObject obj = new JSONObject();
            obj.put("userkey", userKey);
            obj.put("category_id", categoryID);

            // The body must be written and its stream closed before getResponseCode, which sends
            // the request and reads the status.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(obj.toString().getBytes());
            wr.close();

            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK) {
                try {
                    in = conn.getInputStream();
                    content = Utility.convertStreamToString(in);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logStackTrace(e);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return content;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // An empty string from a failed request reaches the parser, which throws, so the callback
        // gets false.
        if (result != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                featuredCategoryViewedResponse.onFeaturedCategoryViewedResponse(false);
                e.printStackTrace();
                // Returning stops a second callback for the same reply.
                return;
            }

            try {

                // Only status equal to success gives true. A missing status or any other value
                // gives false.
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                    featuredCategoryViewedResponse.onFeaturedCategoryViewedResponse(true);
                } else {
                    featuredCategoryViewedResponse.onFeaturedCategoryViewedResponse(false);
                }

            } catch (JSONException e) {
                featuredCategoryViewedResponse.onFeaturedCategoryViewedResponse(false);
                e.printStackTrace();
            }

        } else {
            featuredCategoryViewedResponse.onFeaturedCategoryViewedResponse(false);
        }
    }

}
