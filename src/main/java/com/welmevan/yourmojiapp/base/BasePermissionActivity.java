/*
 * Requests write access to external storage through PermissionHelper and turns a grant into a call
 * to the onWritePermissionGranted hook. Each resume rechecks the permission, and
 * mIsPermissionRequestedFromBase keeps those automatic checks from firing the hook, while a check
 * started with the flag clear does fire it. System permission results are forwarded to the helper
 * so it can deliver the listener callbacks.
 */
package com.welmevan.yourmojiapp.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.welmevan.yourmojiapp.util.PermissionHelper;

public class BasePermissionActivity extends BaseActivity {

    /**
     * Set at the start of each resume check; the grant and denial callbacks clear it.
     */
    private boolean mIsPermissionRequestedFromBase;
    public PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionHelper = new PermissionHelper()
                .setActivity(this)
                .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setListener(new PermissionHelper.PermissionHelperListener() {
                    @Override
                    public void hasAllPermissions() {
                        // Both grant callbacks share this logic: the hook runs only when the flag
                        // is clear, and the flag is reset either way.
                        if (!mIsPermissionRequestedFromBase) {
                            onWritePermissionGranted();
                        }
                        mIsPermissionRequestedFromBase = false;

                    }

                    @Override
                    public void onAllPermissionGranted() {
                        if (!mIsPermissionRequestedFromBase) {
                            onWritePermissionGranted();
                        }
                        mIsPermissionRequestedFromBase = false;

                    }

                    @Override
                    public void onAnyPermissionDenied() {
                        // Denied callbacks also clear the flag.
                        mIsPermissionRequestedFromBase = false;
                        Toast.makeText(BasePermissionActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNeverAskAgainClicked() {
                        Toast.makeText(BasePermissionActivity.this, "Please enable permission from settings", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the check so the resulting grant callback is treated as coming from this
        // resume check.
        mIsPermissionRequestedFromBase=true;
        mPermissionHelper .checkPermissions();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            // The helper receives the system result here, so its listener callbacks depend on this
            // forwarding.
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empty hook for subclasses, reached on a grant only when the check did not come from
     * onResume.
     */
    public void onWritePermissionGranted() {

    }
}
