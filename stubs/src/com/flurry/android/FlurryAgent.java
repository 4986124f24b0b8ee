/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android), which no registry serves. Analytics
 * are not rebuilt: the calls the app makes are written to the log and go nowhere else.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void setLogLevel(int level) {
    }

    public static void setVersionName(String versionName) {
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init");
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user " + userId);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.d(TAG, event + " " + params);
    }

    public static void logEvent(String event, Map<String, String> params, boolean timed) {
        logEvent(event, params);
    }

    public static void endTimedEvent(String event) {
        Log.d(TAG, "end " + event);
    }
}
