/*
 * Asks the server to delete the items named by a list of IDs, posting them with force and
 * full-delete flags and a user key, and reports a boolean to a MultipleBomDeleteResponse.
 * doInBackground sends the JSON from makeJSONObject and keeps only the status string of the reply.
 * onPostExecute acts on that status on the main thread. A status of stashedAnotherUser shows a
 * confirmation dialog, which can start a second task with forceDelete set to 1. Nothing is
 * reported if the Activity is null or destroyed by the time the reply arrives.
 */
package com.welmevan.yourmojiapp.server;

import android.app.Activity;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMultipleBomTask extends AsyncTask<String, Void, String> {

    /**
     * The Activity is used for resources, toasts, the dialog and the destroyed check in
     * onPostExecute.
     */
    private Activity mContext;
    private String userKey;
    private ArrayList<String> bombIDs;
    private MultipleBomDeleteResponse multipleBomDeleteResponse;
    /**
     * Sent as force_delete and full_delete. The retry started from the dialog passes 1 and 0.
     */
    private int forceDelete = 0;
    private int fullDelete = 0;

    public DeleteMultipleBomTask(Activity mContext, MultipleBomDeleteResponse multipleBomDeleteResponse, ArrayList<String> bombIDs , int forceDelete , int deleteBombFully, String userKey)
    {
        this.mContext = mContext;
        this.bombIDs = bombIDs;
        this.forceDelete = forceDelete;
        this.fullDelete = deleteBombFully;
        this.userKey = userKey;
        this.multipleBomDeleteResponse =  multipleBomDeleteResponse;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground( String... url)
    {
        // Stays null unless the server answers 200 with a status field. Network errors, other
        // status codes and a reply without status all end in the failure branch.
        String result = null;
        // params comes from the execute() call: params[0] is the url.
        try {
            URL myurl = new URL(url[0]);
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(30000 /* milliseconds */);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);

            // If building or writing the body throws, the exception is printed and the code still
            // goes on to connect and read the response code.
            try
            {
                JSONObject obj = makeJSONObject(bombIDs, forceDelete , fullDelete, userKey);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(obj.toString().getBytes());
                wr.close();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Starts the query

            conn.connect();
            int response = conn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK)
            {
                String urlParameters = Utility.convertingInputToString(conn.getInputStream());
                JSONObject obj = new JSONObject(urlParameters);
                if (obj != null)
                {
                    // getString throws when status is missing. The outer catch absorbs that,
                    // leaving result null.
                    result = obj.getString("status");
                }
            }
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With a null or destroyed Activity, no toast, dialog or callback happens, so the listener
        // hears nothing for this request.
        if(mContext != null && !mContext.isDestroyed()) {
            if (result != null) {
                // complete means the delete went through. stashedAnotherUser asks the user before
                // forcing the delete. Any other status shows the failure toast and reports false.
                if (result.equals("complete")) {
                    multipleBomDeleteResponse.onMultipleBomDeleteResponse(true);
                } else if (result.equals("stashedAnotherUser")) {
                    // One dialog callback reports false. The other starts a fresh task for the
                    // same IDs with forceDelete 1 and fullDelete 0, re-reads the user key from
                    // shared storage and reuses the same listener, so the final answer comes from
                    // that second task.
                    Utility.submitEmojiDialog(mContext, mContext.getResources().getString(R.string.delete_confirmation_text) + "?", "", true, () -> multipleBomDeleteResponse.onMultipleBomDeleteResponse(false),
                            () -> new DeleteMultipleBomTask(mContext, multipleBomDeleteResponse, bombIDs, 1, 0,
                                    Utility.getSharedString(mContext, mContext.getString(R.string.fotobomer_user_key))).execute("https://api.emojiserver.example/ws/source/delete/")).show();
                } else {
                    Utility.displayToast(mContext, mContext.getResources().getString(R.string.delete_emoji_fail_message));
                    multipleBomDeleteResponse.onMultipleBomDeleteResponse(false);
                }
            } else {
                Utility.displayToast(mContext, mContext.getResources().getString(R.string.delete_emoji_fail_message));
                multipleBomDeleteResponse.onMultipleBomDeleteResponse(false);
            }
        }
    }

    /**
     * Builds an object with bomb_id as an array of the IDs in list order, plus force_delete,
     * full_delete and userkey. For example, IDs a and b with flags 0 and 1 give bomb_id [a, b],
     * force_delete 0 and full_delete 1. An empty list sends an empty array.
     */
    JSONObject makeJSONObject( ArrayList<String> bombArray, int forceDelete , int fullDelete, String userKey)
    {
        JSONObject obj = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();

            for(int i = 0; i< bombArray.size(); i++)
            {
                array.put(bombArray.get(i));
            }
            obj.put("bomb_id", array);
        obj.put("force_delete", forceDelete);
            obj.put("full_delete", fullDelete);
            obj.put("userkey", userKey);

        }
        catch (JSONException e)
        {
            // A JSONException here is only printed, and the partly filled object is still returned
            // and sent.
            e.printStackTrace();
        }
        return obj;
    }
}
