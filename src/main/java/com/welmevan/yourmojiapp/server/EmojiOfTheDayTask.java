/*
 * Posts an optional JSON object to the URL given to execute. If the server answers HTTP 200, it
 * builds an EOD from the reply and hands it to an EmojiOfTheDayResponse. downloadUrl stores the
 * body in the resultResponse field on the background thread. onPostExecute then reads that field
 * on the main thread instead of the value doInBackground returns. If the request fails or the
 * reply cannot be parsed, the callback is not called at all.
 */
package com.welmevan.yourmojiapp.server;

import android.os.AsyncTask;

import com.welmevan.yourmojiapp.emojioftheday.EOD;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiOfTheDayTask extends AsyncTask<String, Integer, String>
{

    private String data = null;
    /**
     * Set only by downloadUrl on a 200 reply. When it stays null, onPostExecute does nothing.
     */
    private String resultResponse;
    EmojiOfTheDayResponse emojiOfTheDayResponse;
    /**
     * Optional request body. When it is null, no body is written.
     */
    private JSONObject sendingObj;


    public EmojiOfTheDayTask(EmojiOfTheDayResponse response, JSONObject sendingObj)
    {
        this.sendingObj = sendingObj;
        emojiOfTheDayResponse = response;
    }
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url)
    {
        try
        {
            data = downloadUrl(url[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // data is an empty string, or null if reading the reply failed. The reply itself travels
        // through resultResponse.
        return data;
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);

        // Only a body captured from a 200 reply is parsed. Any other outcome ends without a
        // callback.
        if (resultResponse != null)
        {
            JSONObject object;
            try
            {
                object = new JSONObject(resultResponse);

                EOD eod = new EOD();

                // Each key is optional. A missing key leaves that EOD property as the EOD
                // constructor set it.
                if (object.has("id"))
                {
                    eod.setId(object.getString("id"));
                }

                if (object.has("bomburl"))
                {
                    eod.setBombUrl(object.getString("bomburl"));
                }
                if (object.has("tburl"))
                {
                    eod.setBombTbUrl(object.getString("tburl"));
                }

                if (object.has("eod_text"))
                {
                    eod.setEodText(object.getString("eod_text"));
                }

                if (object.has("attachedImage"))
                {
                    eod.setAttachedUrl(object.getString("attachedImage"));
                }

                // getInt accepts a number or a numeric string. Anything else throws JSONException,
                // which skips the callback entirely.
                if (object.has("eod_height"))
                {
                    eod.setEod_height(object.getInt("eod_height"));
                }
                if (object.has("eod_width"))
                {
                    eod.setEod_Width(object.getInt("eod_width"));
                }

                // Reached only when every present key parsed, so the listener never receives a
                // half-built EOD.
                emojiOfTheDayResponse.onEmojiOfTheDayResponse(eod);
            }

            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private String downloadUrl(String myurl) throws IOException
    {
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(myurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(30000 /* milliseconds */);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            // With no sendingObj, nothing is written to the output stream before connecting.
            if (sendingObj != null)
            {
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(sendingObj.toString().getBytes());
                wr.close();
            }

            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK)
            {
                try
                {
                    InputStream in = conn.getInputStream();
                    resultResponse = Utility.convertStreamToString(in);
                    in.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A failed read returns null. resultResponse keeps its earlier value, which is
                    // null on a first run.
                    return null;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every path, including the early return above, so the connection is always
            // released.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        // The payload is in resultResponse, so this return value carries nothing onPostExecute
        // uses.
        return "";
    }

}
