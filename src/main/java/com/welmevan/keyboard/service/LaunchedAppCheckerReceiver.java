/*
 * Handles each check broadcast by starting the floating icon service when the foreground app's
 * package passes RegisteredMessagingApps, and stopping it otherwise. Each broadcast builds fresh
 * helper instances, so the default messaging app is looked up again every time.
 */
package com.welmevan.keyboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmevan.keyboard.util.AppUtil;

public class LaunchedAppCheckerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showFloatingIconIfCurrentForegroundAppIsRegistered(context);
    }

    private void showFloatingIconIfCurrentForegroundAppIsRegistered(Context context) {
        AppUtil appUtil = new AppUtil(context);
        String currentForegroundApp = appUtil.getCurrentForegroundApp(context);
        RegisteredMessagingApps registeredMessagingApps = new RegisteredMessagingApps(context);
        if (registeredMessagingApps.isRegistered(currentForegroundApp)) {
            ServiceUtil.startFloatingIconService(context);
        } else {
            ServiceUtil.stopFloatingIconService(context);
        }
    }
}
