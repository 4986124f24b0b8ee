/*
 * Scheduled job that broadcasts once to LaunchedAppCheckerReceiver each time it runs, then
 * finishes and asks to be rescheduled.
 */
package com.welmevan.keyboard.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

public class LaunchedAppCheckerJobService extends JobService {

    /**
     * Also the delay LaunchedAppCheckerService waits between its broadcasts.
     */
    public static final long DURATION_IN_MILLIS = 1000L;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Intent broadcastIntent = new Intent(this, LaunchedAppCheckerReceiver.class);
        sendBroadcast(broadcastIntent);
        jobFinished(jobParameters, true);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
