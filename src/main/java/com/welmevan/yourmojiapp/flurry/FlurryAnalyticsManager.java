/*
 * Routes analytics calls to the FlurryAgent SDK through one shared instance. initialize turns on
 * verbose logging, reports the app's version name and starts the agent. The other methods forward
 * user ids, one-off events and the start and end of timed events, which the event base classes
 * reach through getInstance.
 */
package com.welmevan.yourmojiapp.flurry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryAnalyticsManager {

    public static FlurryAnalyticsManager ourInstance = new FlurryAnalyticsManager();

    public static FlurryAnalyticsManager getInstance() {
        return ourInstance;
    }

    public void initialize(Context mContext) {
        FlurryAgent.setLogLevel(Log.VERBOSE);

        try {
            PackageManager manager = mContext.getPackageManager();
            // If this package lookup fails, the stack trace is printed and init below still runs,
            // only without a version name.
            PackageInfo info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);
            FlurryAgent.setVersionName(info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        FlurryAgent.init(mContext, "YOUR_FLURRY_API_KEY");
    }

    public void logUserId(String id) {
        FlurryAgent.setUserId(id);
    }
    public void logEvent(String eventName, HashMap<String, String> hashMap) {
        FlurryAgent.logEvent(eventName, hashMap);
    }
    public void logEventStartEvent(String eventName, HashMap<String, String> hashMap) {
        // Passing true starts a timed event; logEventEndEvent must later be called with the same
        // name to close it.
        FlurryAgent.logEvent(eventName, hashMap, true);
    }
    public void logEventEndEvent(String eventName) {
        FlurryAgent.endTimedEvent(eventName);
    }
}
