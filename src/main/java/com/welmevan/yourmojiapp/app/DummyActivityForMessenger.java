/*
 * Entry activity that chooses messenger mode from the launching intent and then hands off to
 * SplashScreenActivity. In messenger mode it registers itself on the application, so a later
 * screen can finish it.
 */
package com.welmevan.yourmojiapp.app;

import android.content.Intent;
import android.os.Bundle;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;

public class DummyActivityForMessenger extends BasePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_activity_for_messenger);

        // Only a PICK action turns on messenger mode. Any other action, or a null one, gives false
        // because equals is called on the literal.
        final boolean enableEmojiKeyboard = "android.intent.action.PICK".equals(getIntent().getAction());

        if (enableEmojiKeyboard) {
            mApplication.dummyActivityForMessengerFlow = this; //start messenger flow before going to splash activity
        } else {
            mApplication.dummyActivityForMessengerFlow = null;
        }

        Intent intent = new Intent(this,SplashScreenActivity.class);
        intent.putExtra("isMessengerMode", enableEmojiKeyboard);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
