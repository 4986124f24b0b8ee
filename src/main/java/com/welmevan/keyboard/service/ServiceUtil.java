/*
 * Static helpers that start or stop three services, where only the checker takes a different route
 * by platform version. Before Android O it is a started service. From O on it is a one-off job
 * scheduled under CHECKER_JOB_ID, which the stop method cancels by that same id.
 */
package com.welmevan.keyboard.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts and stops the floating icon's services: MainService, which follows the screen; the
 * checker, which looks at the foreground app (a job from Android O on, where background services
 * are limited, a polling service before); and the floating icon itself.
 */
public final class ServiceUtil {
    static final int CHECKER_JOB_ID = 121;

    private ServiceUtil() {
    }

    private static void start(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        // From O on, a service started with startForegroundService must call startForeground soon
        // afterwards, or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startMainService(Context context) {
        start(context, MainService.class);
    }

    /**
     * Stopping uses stopService on every version, because this service is never scheduled as a
     * job.
     */
    public static void stopMainService(Context context) {
        context.stopService(new Intent(context, MainService.class));
    }

    public static void startLaunchedAppCheckerService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job runs no earlier than DURATION_IN_MILLIS after scheduling, and scheduling
            // again with the same id replaces a pending one.
            scheduler.schedule(new JobInfo.Builder(CHECKER_JOB_ID, new ComponentName(context, LaunchedAppCheckerJobService.class))
                    .setMinimumLatency(LaunchedAppCheckerJobService.DURATION_IN_MILLIS)
                    .build());
        } else {
            start(context, LaunchedAppCheckerService.class);
        }
    }

    public static void stopLaunchedAppCheckerService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(CHECKER_JOB_ID);
        } else {
            context.stopService(new Intent(context, LaunchedAppCheckerService.class));
        }
    }

    public static void startFloatingIconService(Context context) {
        start(context, FloatingIconService.class);
    }

    public static void stopFloatingIconService(Context context) {
        context.stopService(new Intent(context, FloatingIconService.class));
    }
}
