/*
 * Posts a social share record as JSON and reports success to a SocialMediaShareResponse listener.
 * The background step keeps any 200 reply body in resultResponse, and onPostExecute calls the
 * listener with true when that body exists. The reply content is never parsed, and no call is made
 * on failure, so the listener never receives false.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SocialMediaShareTask extends AsyncTask<String, Integer, String> {

    private JSONObject sendingObj;
    private String data = null;
    /**
     * Null unless a 200 reply was read; its text is not examined.
     */
    private String resultResponse;
    SocialMediaShareResponse socialMediaShareResponse;

    public SocialMediaShareTask(SocialMediaShareResponse socialMediaShareResponse, JSONObject jsonObj) {
        sendingObj = jsonObj;
        this.socialMediaShareResponse = socialMediaShareResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... requestedUrl) {
        try {
            data = downloadUrl(requestedUrl[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned "" or null is not used by onPostExecute.
        return data;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (resultResponse != null) {
            // Any 200 body counts, even one that reports an error status.
            socialMediaShareResponse.onSocialMediaShareResponse(true);
        }
    }

    /**
     * Any exception while reading the 200 body returns null; all other paths, failures included,
     * return "".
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
            // A null body sends the POST with no content.
            if (sendingObj != null) {
                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                wr.write(sendingObj.toString().getBytes());
                wr.close();
            }
            connection.connect();
            if (connection.getResponseCode() == 200) {
                try {
                    InputStream inputstream = connection.getInputStream();
                    resultResponse = Utility.convertStreamToString(inputstream);
                    inputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }
}
