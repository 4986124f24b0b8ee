/*
 * Reports the package name of the app used most recently, read from the system usage statistics.
 * getForegroundApp asks getForegroundAppName only when Utility.canUseUsageAccess() allows it, and
 * turns a null result into an empty string so callers never receive null. getForegroundAppName
 * checks the usage-stats app-op through forgroundPermissonGiven before it queries the statistics,
 * and it returns an empty string if either step fails.
 */
package com.welmevan.yourmojiapp.model.androidProcess;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.welmevan.yourmojiapp.util.Utility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AndriodRunningProcess {
    static String TAG = "AndriodRunningProcess";
    public static final int AID_APP = 10000;
    public static final int AID_USER = 100000;

    public static String getForegroundApp(Context context) {
        String result = null;
        if (Utility.canUseUsageAccess())
            result = getForegroundAppName(context);
        if (result != null && result.length() > 0)
            return result;
        // The only cases left here are null, from an empty stats list, and the empty string, from
        // a missing permission or service; both end as "".
        if (result == null) {
            result = "";
        }
        return result;
    }

    @TargetApi(22)
    private static String getForegroundAppName(Context context) {
        String topPackageName = "";
        if (!forgroundPermissonGiven(context))
            return topPackageName;
        UsageStatsManager mUsageStatsManager;
        try {
            mUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        } catch (Exception e) {
            return topPackageName;
        }
        // The query window is 2000 * 100 ms = 200,000 ms, which is the 200 seconds before now.
        long time = System.currentTimeMillis();
        // We get usage stats for the last 200 seconds
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, time - 2000 * 100, time);
        if (stats != null) {
            // Entries are keyed by last-used time, so lastKey() gives the newest one: with times
            // 1000 for app a and 5000 for app b, b is picked. Two entries with equal times
            // collide, and the later one in the list wins.
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : stats) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            // The map is empty when the query returned no entries, and that yields null rather
            // than "".
            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                topPackageName = mySortedMap.get(
                        mySortedMap.lastKey()).getPackageName();
            } else {
                topPackageName = null;
            }
        }
        return topPackageName;
    }

    public static boolean forgroundPermissonGiven(Context context) {
        // Below API 19 the app-op is not checked and access is assumed.
        if (Build.VERSION.SDK_INT < 19) return true;
        try {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as granted, so a default or ignored mode returns false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return true;
        }
    }


    private static String read(String filename) throws IOException {
        StringBuilder fileContents = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        fileContents.append(reader.readLine());
        String line;
        while ((line = reader.readLine()) != null) {
            fileContents.append('\n');
            fileContents.append(line);
        }
        reader.close();
        return fileContents.toString();
    }
}
