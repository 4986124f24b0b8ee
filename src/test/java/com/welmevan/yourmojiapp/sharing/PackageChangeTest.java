/*
 * Checks that an app the package manager reports as taking shared images joins the share targets
 * of the SharingApps singleton after a package-added broadcast; listed scans the singleton's
 * current items by package name.
 */
package com.welmevan.yourmojiapp.sharing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.welmevan.yourmojiapp.AppTest;

import org.junit.Test;

public class PackageChangeTest extends AppTest {

    boolean listed(String packageName) {
        for (ShareAppItem item : SharingApps.getInstance().getShareAppItems()) {
            if (packageName.equals(item.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anInstalledAppThatTakesImagesJoinsTheShareTargetsWhenItsPackageIsAdded() {
        // The package must be absent first, so finding it later can only come from the broadcast.
        assertTrue(!listed("com.example.chat"));
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.filter = new IntentFilter(Intent.ACTION_SEND);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        // The system delivers the package broadcast to the app's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")).setClass(app, PackageChangeReciever.class));
        // Running the main looper's pending work lets the receiver handle the broadcast before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed("com.example.chat"));
    }
}
