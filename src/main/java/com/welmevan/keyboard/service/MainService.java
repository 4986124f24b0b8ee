/*
 * Listens for screen on/off and input-method change broadcasts through a receiver registered in
 * onCreate and unregistered in onDestroy. Screen on starts LaunchedAppCheckerService and screen
 * off stops it, so the foreground-app polling pauses while the screen is off. Input-method changes
 * are received but trigger no action. On Android O and later the service runs in the foreground
 * with notification id 121.
 */
package com.welmevan.keyboard.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.welmevan.yourmojiapp.util.Utility;

public class MainService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(121, Utility.createNotification(this));
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerTheReceiver();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(121, Utility.createNotification(this));
        }
    }

    private void registerTheReceiver() {
        // The screen on and off broadcasts reach only receivers registered in code, which is why
        // this filter is registered here rather than declared in the manifest.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    /**
     * Bound to this service's lifetime; unregisterReceiver in onDestroy needs this same instance.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case Intent.ACTION_INPUT_METHOD_CHANGED:
                    break;
                case Intent.ACTION_SCREEN_ON:
                    ServiceUtil.startLaunchedAppCheckerService(context);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    ServiceUtil.stopLaunchedAppCheckerService(MainService.this);
                    break;
                default:
                    break;
            }
        }
    };
}
