/*
 * Sends a user key and a category ID as a JSON POST to the URL passed to execute, then reports a
 * boolean to a DeleteDeeplinkCategoryResponse. The constructor reads the user key from shared
 * storage. doInBackground runs downloadUrl off the main thread, and onPostExecute turns the reply
 * body into true or false on the main thread. Every path through onPostExecute calls the callback
 * exactly once, and only a success status gives true.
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
 * Deletes a deeplink category
 */
public class DeleteDeeplinkCategoryTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the body returned by downloadUrl. It stays null only if downloadUrl throws, and
     * onPostExecute reports that case as false.
     */
    private String data = null;
    private  DeleteDeeplinkCategoryResponse deleteDeeplinkCategoryResponse;
    private String userKey;
    private String categoryID;


    public DeleteDeeplinkCategoryTask( Context context ,DeleteDeeplinkCategoryResponse response , String categoryID){
        deleteDeeplinkCategoryResponse = response;
        // The key is read once, here, so a key stored after the task is built is not sent.
        userKey = Utility.getSharedString(context,context.getString(R.string.fotobomer_user_key));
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
     * The request body is an object with userkey and category_id.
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
            obj.put("category_id",categoryID);

            // The body has to be written and its stream closed before getResponseCode, which sends
            // the request and waits for the reply.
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
                    Logger.logStackTrace(e);
                }
                finally
                {
                    if (in != null)
                    {
                        in.close();
                    }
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

        // A failed request yields an empty string, not null, so it reaches the parser. Parsing an
        // empty string throws JSONException, and the callback receives false.
        if (result != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                deleteDeeplinkCategoryResponse.onDeleteDeeplinkCategoryResponse(false);
                e.printStackTrace();
                // Returning here stops the callback from firing a second time for the same reply.
                return;
            }

            try {

                // Only a status equal to success counts. For example, a status of error, or a body
                // with no status key, gives false.
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getString("status").equals("success")) {
                    deleteDeeplinkCategoryResponse.onDeleteDeeplinkCategoryResponse(true);
                }
                else{
                    deleteDeeplinkCategoryResponse.onDeleteDeeplinkCategoryResponse(false);
                }

            } catch (JSONException e) {
                deleteDeeplinkCategoryResponse.onDeleteDeeplinkCategoryResponse(false);
                e.printStackTrace();
            }

        }
        else{
            deleteDeeplinkCategoryResponse.onDeleteDeeplinkCategoryResponse(false);
        }
    }

}
