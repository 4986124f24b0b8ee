/*
 * Broadcasts to LaunchedAppCheckerReceiver every DURATION_IN_MILLIS, one second, from onCreate
 * until onDestroy. On Android O and later, onCreate and onStartCommand both call startForeground
 * with notification id 121. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.welmevan.keyboard.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.welmevan.yourmojiapp.util.Utility;

public class LaunchedAppCheckerService extends Service {

    private IBinder mIBinder = new LocalBinder();
    /**
     * The no-argument Handler binds to the thread that creates the service, which for a service is
     * the main thread, so each broadcast is sent from there.
     */
    private Handler mHandler = new Handler();

    public class LocalBinder extends Binder {
        LaunchedAppCheckerService getService(){
            return LaunchedAppCheckerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(121, Utility.createNotification(this));
        }
        // Starts the loop. sendData reposts itself, and only onDestroy's removeCallbacks ends it.
        mHandler.post(sendData);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(121, Utility.createNotification(this));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(sendData);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    private final Runnable sendData= new Runnable(){
        public void run(){
            try {
                Intent broadcastIntent = new Intent(LaunchedAppCheckerService.this, LaunchedAppCheckerReceiver.class);
                sendBroadcast(broadcastIntent);
                // The repost happens only after a successful send, so an exception from
                // sendBroadcast stops the loop.
                mHandler.postDelayed(this, LaunchedAppCheckerJobService.DURATION_IN_MILLIS);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
