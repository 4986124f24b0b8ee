package com.welmevan.yourmojiapp.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of runtime permissions for an activity, asks for the missing ones, and tells the
 * listener how it went. The activity forwards onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public interface PermissionHelperListener {
        /** Every permission was already held when checked. */
        void hasAllPermissions();

        /** The user granted every permission that was asked for. */
        void onAllPermissionGranted();

        /** The user denied at least one, and may be asked again. */
        void onAnyPermissionDenied();

        /** The user denied at least one and chose not to be asked again. */
        void onNeverAskAgainClicked();
    }

    private static final int REQUEST_CODE = 7001;

    private Activity activity;
    private String[] permissions = new String[0];
    private PermissionHelperListener listener;

    public PermissionHelper setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionHelper setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper setListener(PermissionHelperListener listener) {
        this.listener = listener;
        return this;
    }

    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.hasAllPermissions();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (grantResults.length == 0) {
            listener.onAnyPermissionDenied();
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    listener.onAnyPermissionDenied();
                } else {
                    listener.onNeverAskAgainClicked();
                }
                return;
            }
        }
        listener.onAllPermissionGranted();
    }
}
