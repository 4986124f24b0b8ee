package com.welmevan.keyboard.components;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.welmevan.keyboard.util.AppUtil;
import com.welmevan.keyboard.view.TutorialActivity;

/**
 * Runs while the user is in the system's keyboard settings during setup: as soon as this keyboard
 * is enabled there, it brings the setup wizard back for the next step and stops.
 */
public class KeyboardEnabledService extends Service {
    static final long CHECK_EVERY_MILLIS = 500;

    private final Handler handler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (new AppUtil(KeyboardEnabledService.this).isMyKeyboardEnabled(KeyboardEnabledService.this)) {
                startActivity(new Intent(KeyboardEnabledService.this, TutorialActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                stopSelf();
            } else {
                handler.postDelayed(this, CHECK_EVERY_MILLIS);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        handler.post(check);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
