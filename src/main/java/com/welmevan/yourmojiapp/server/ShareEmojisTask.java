/*
 * Posts a share request as JSON and passes the "url" value of the reply to a ShareEmojisResponse
 * listener. doInBackground keeps the raw 200 reply in resultResponse, and onPostExecute parses it
 * on the main thread. The listener gets null when the reply lacks "url". It is not called when the
 * request fails or the body is not JSON.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEmojisTask extends AsyncTask<String, Integer, String> {

    private JSONObject sendingObj;
    private String data = null;
    /**
     * Null unless a 200 reply was read in full.
     */
    private String resultResponse;
    ShareEmojisResponse shareEmojisResponse;

    public ShareEmojisTask(ShareEmojisResponse shareEmojisResponse, JSONObject jsonObj) {
        sendingObj = jsonObj;
        this.shareEmojisResponse = shareEmojisResponse;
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
        // The value is "" or null, never the reply; the result travels in resultResponse.
        return data;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (resultResponse != null) {
            try {
                JSONObject jorg = new JSONObject(resultResponse);
                // Stays null when "url" is absent, so the listener must accept null.
                String url = null;
                if (jorg.has("url")) {
                    url = jorg.getString("url");
                }
                // Reached only after the reply parses; a JSONException skips the callback.
                shareEmojisResponse.onShareEmojisResponse(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null only when reading the 200 body throws IOException; every other path, failures
     * caught by the outer handler included, returns "".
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
            if (sendingObj != null) {
                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                wr.write(sendingObj.toString().getBytes());
                wr.close();
            }
            connection.connect();
            // Other codes leave resultResponse null, and no callback follows.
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
                connection.disconnect();
            }
        }
        return "";
    }
}
