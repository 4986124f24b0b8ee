/*
 * Asks for external storage write permission and, once it is held, returns RESULT_OK to its caller
 * and closes. The check runs in onResume, so it repeats each time the activity returns to the
 * front. A denial only shows a toast and leaves the activity open.
 */
package com.welmevan.yourmojiapp.app;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.welmevan.yourmojiapp.util.PermissionHelper;

public class DummyPermissionActivity extends AppCompatActivity {


    public PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A permission that was already held and one that is newly granted both lead to the same
        // success path.
        mPermissionHelper = new PermissionHelper().setActivity(this).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                setListener(new PermissionHelper.PermissionHelperListener() {
                    @Override
                    public void hasAllPermissions() {
                        onWritePermissionGranted();
                    }

                    @Override
                    public void onAllPermissionGranted() {
                        onWritePermissionGranted();
                    }

                    @Override
                    public void onAnyPermissionDenied() {
                        Toast.makeText(DummyPermissionActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNeverAskAgainClicked() {
                        Toast.makeText(DummyPermissionActivity.this, "Please enable permission from settings", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void onWritePermissionGranted() {

        // The result intent only names MainTabbarActivity as its target; the caller receives it
        // through onActivityResult.
        Intent resultIntent = new Intent(this, MainTabbarActivity.class);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mPermissionHelper.checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results are handed to the helper so that its listener can react to the user's
        // choice.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
