/*
 * Posts a JSON description of a finished image to the target endpoint on a background thread and
 * reports the outcome as a string. The constructor captures every input, so the task reads only
 * its own fields. doInBackground builds the URL from the user key and file name, adds optional
 * metadata and the names of the "BOMB" entries, writes the body, then reads the JSON reply. The
 * result is "success" when the reply status is "complete", null when a 200 reply carries any other
 * status, and "" for every other outcome.
 */
package com.welmevan.yourmojiapp.server;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PostWelmevanTask extends AsyncTask<String, Void, String> {
    /**
     * Becomes the last path segment of the request URL, after the user key.
     */
    private String strFilename = null;
    private String userKey = null;
    private String descrption = null;
    /**
     * Only entries whose type equals "BOMB" are sent, and each is sent only as the final path
     * segment of its name.
     */
    private ArrayList<Bomb> alBoms;
    private String usedWelmevan = null;
    private String strTarget = null;

    public PostWelmevanTask(String strFilename, String strUserKey, String strTarget, ArrayList<Bomb> arrBoms, String strDescription, String strUsedWelmevan) {
        this.strFilename = strFilename;
        this.userKey = strUserKey;
        this.alBoms = arrBoms;
        this.strTarget = strTarget;
        this.descrption = strDescription;
        this.usedWelmevan = strUsedWelmevan;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Without a file name the URL stays empty and nothing is posted
        String request = "";
        if (strFilename != null)
            request = "https://api.emojiservice.example/ws/target/testbombing/" + userKey + "/" + strFilename;

        URL url = null;
        try {
            url = new URL(request);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed or empty request leaves url null, and the method falls through to return "".
        if (url != null) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(30000);
                connection.setRequestProperty("Content-Type",
                        "application/json");

                connection.setDoOutput(true);
            } catch (Exception e) {
                // A setup failure returns "" before any body is built, the same value as other
                // failures.
                return "";
            }

            try {

                JSONObject jObjFileInfo = new JSONObject();

                // Each optional field is added only when it is non-null and non-empty, so the
                // server sees the key absent rather than blank.
                if (usedWelmevan != null && !usedWelmevan.isEmpty()) {
                    jObjFileInfo.put("used_welmevan_id", usedWelmevan);
                }

                if (descrption != null && !descrption.isEmpty()) {
                    jObjFileInfo.put("description", descrption);
                }

                if (strTarget != null && !strTarget.isEmpty()) {
                    jObjFileInfo.put("target", strTarget);
                }

                JSONArray bombidsArray = new JSONArray();
                if (alBoms != null) {
                    for (int j = 0; j < alBoms.size(); j++) {
                        // The comparison is case-sensitive, so "bomb" is skipped; a name
                        // "/sdcard/app/b12.png" adds "b12.png".
                        if (alBoms.get(j).getType().equals("BOMB")) {
                            File tempFileName = new File(alBoms.get(j).getName());
                            bombidsArray.put(tempFileName.getName());
                        }
                    }
                }

                // "bombs" is always sent, as an empty array when the list is null or holds no
                // "BOMB" entries.
                jObjFileInfo.put("bombs", bombidsArray);

                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());

                // getOutputStream already opens the connection, so the connect() call that follows
                // has no further effect.
                wr.write(jObjFileInfo.toString().getBytes());
                wr.close();

                String responseString = "";

                connection.connect();
                // Any code other than 200 skips reading the reply and ends in "".
                if (connection.getResponseCode() == 200) {
                    try {
                        InputStream inputstream = connection.getInputStream();
                        responseString = Utility
                                .convertStreamToString(inputstream);
                        inputstream.close();
                        JSONObject jMain = new JSONObject(responseString);
                        if (jMain != null) {
                            // getString throws when "status" is missing; that is caught below and
                            // the result becomes "".
                            String status = jMain.getString("status");
                            if (status.equals("complete")) {
                                return "success";
                            }
                            // A parsed reply with any status other than exactly "complete" yields
                            // null, which differs from the "" of transport or parse failures.
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit path, including the early returns inside the try.
                connection.disconnect();
            }
        }
        return "";
    }
}
