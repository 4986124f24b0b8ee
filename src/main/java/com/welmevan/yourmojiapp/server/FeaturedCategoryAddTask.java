/*
 * Posts a user key and a category ID as JSON to the URL given to execute. It reports the server's
 * answer to a FeaturedCategoryAddResponse as one of three strings: success, alreadyAdded or error.
 * The constructor reads the user key from shared storage. doInBackground runs downloadUrl off the
 * main thread, and onPostExecute maps the reply body onto those strings on the main thread.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedCategoryAddTask extends AsyncTask<String, Void, String>{

    /**
     * Holds the body from downloadUrl. It is null only if downloadUrl throws, which onPostExecute
     * reports as error.
     */
    private String data = null;
    private FeaturedCategoryAddResponse featuredCategoryAddResponse;
    private String userKey;
    private String categoryID;

    public FeaturedCategoryAddTask( Context context , FeaturedCategoryAddResponse response , String categoryID){
        featuredCategoryAddResponse = response;
        // The key is read once at construction, not when the request is sent.
        userKey = Utility.getSharedString(context ,context.getString(R.string.fotobomer_user_key));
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
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream in = null;
        String content = "";

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(30000 /* milliseconds */);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            JSONObject obj = new JSONObject();
            obj.put("userkey", userKey);
            obj.put("category_id", categoryID);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(obj.toString().getBytes());
            wr.close();

            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK)
            {
                try
                {
                    in = conn.getInputStream();
                    content = Utility.convertStreamToString(in);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // The stream is closed whether or not reading threw. An IOException from close
                    // falls to the outer catch, and the body read so far is still returned.
                    if (in != null) in.close();
                }
            }
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A failed request yields an empty string. It is not null, so it goes to the parser, which
        // throws and reports error.
        if (result != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                // There is no return here. jsonObject stays null, so every branch below is skipped
                // and error is reported only once.
                featuredCategoryAddResponse.onFeaturedCategoryAddResponse("error");
                e.printStackTrace();
            }

            try {

                // success and alreadyAdded are passed through. Any other status, or no status key,
                // becomes error; for example, a status of failed reports error.
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                    featuredCategoryAddResponse.onFeaturedCategoryAddResponse("success");
                }
                else if(jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equals("alreadyAdded")){
                    featuredCategoryAddResponse.onFeaturedCategoryAddResponse("alreadyAdded");
                }
                else if (jsonObject != null) {
                    featuredCategoryAddResponse.onFeaturedCategoryAddResponse("error");
                }

            } catch (JSONException e) {
                featuredCategoryAddResponse.onFeaturedCategoryAddResponse("error");
                e.printStackTrace();
            }

        }
        else{
            featuredCategoryAddResponse.onFeaturedCategoryAddResponse("error");
        }
    }

}
