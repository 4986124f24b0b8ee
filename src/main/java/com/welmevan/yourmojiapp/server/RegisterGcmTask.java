/*
 * Obtains a GCM registration id off the main thread, stores it, and then sends it with the user
 * key to the device-token endpoint. doInBackground writes regid, and onPostExecute, which runs
 * after it, reads that same field to decide whether to post. An empty id stops both the storing
 * and the update request.
 */
package com.welmevan.yourmojiapp.server;

import android.content.Context;
import android.os.AsyncTask;

import com.welmevan.yourmojiapp.googlepushnotification.GcmUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterGcmTask extends AsyncTask {

    Context context;
    String msg;
    /**
     * Starts as "" so the isEmpty checks still hold when registration throws.
     */
    String regid = "";
    String userKey;

    public RegisterGcmTask(Context context, String userKey) {
        this.context = context;
        this.userKey = userKey;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            regid = gcm.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        }
        // If registration throws, regid stays "" and nothing is stored or sent.
        msg = "Device registered, registration ID=" + regid;
        if (!regid.isEmpty()) {
            GcmUtil.storeRegistrationId(context, regid);
        }
        // msg is returned whether or not registration succeeded; onPostExecute does not use it.
        return msg;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (regid.isEmpty()) {
            return;
        }
        JSONObject jsonObject = getJsonObject(userKey, regid);
        // getJsonObject never returns null, so the update request is made whenever an id is held.
        if (jsonObject != null) {
            // call the gcm id update web service.
            new GcmUpdateTask(jsonObject).execute(
                    "https://api.emojiservice.example/ws/user/deviceToken");
        }
    }

    /**
     * userKey must be non-null because isEmpty is called on it; an empty key is left out, and so
     * is a null token. Example: ("k1", "t9") gives {"userkey":"k1","device_token":"t9"}.
     */
    public JSONObject getJsonObject(String userKey, String deviceToken) {
        JSONObject jorg = new JSONObject();
        try {
            if (!userKey.isEmpty()) {
                jorg.put("userkey", userKey);
            }
            if (deviceToken != null) {
                jorg.put("device_token", deviceToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jorg;
    }
}
