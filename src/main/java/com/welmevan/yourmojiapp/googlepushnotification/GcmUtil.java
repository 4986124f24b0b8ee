/*
 * Helpers that gate push setup on Google Play services and keep the push registration id in shared
 * preferences, tied to the app's versionCode. storeRegistrationId saves the id together with the
 * current versionCode. getRegistrationId hands the id back only while that versionCode still
 * matches, so an update makes callers register again. The string constants are also used by the
 * notification service as intent extra keys when it opens MainTabbarActivity from a push.
 */
package com.welmevan.yourmojiapp.googlepushnotification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welmevan.yourmojiapp.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmUtil {

    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String FROM_PUSH_NOTIFICATION = "from_Push_Notification";
    public static final String CATEGORY_ID = "Category_ID";
    public static final String TAB_INDEX = "tab_Index";

    /**
     * Any result other than SUCCESS counts as unavailable, including states the user could
     * resolve, such as an outdated Play services install.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * An empty string means the caller must register. It is returned both when no id is stored and
     * when the stored version differs from the installed one; for example, a stored 4 against an
     * installed 5 gives "".
     */
    public static String getRegistrationId(Context context) {
        String registrationId = Utility.getSharedString(context, PROPERTY_REG_ID);
        if (registrationId == null) {
            //new register
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = Utility.getSharedInt(context, PROPERTY_APP_VERSION);

        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Looking up the app's own package is not expected to fail, so a failure is turned into an
     * unchecked exception rather than a fallback value.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * The version is read before anything is written, so if the lookup throws, neither preference
     * is changed.
     */
    public static void storeRegistrationId(Context context, String regId) {

        int appVersion = getAppVersion(context);
        Utility.setSharedString(context, PROPERTY_REG_ID, regId);
        Utility.setSharedInt(context, PROPERTY_APP_VERSION, appVersion);
    }
}
