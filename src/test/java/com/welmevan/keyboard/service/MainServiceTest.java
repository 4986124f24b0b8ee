/*
 * Starts MainService, then checks by broadcast that screen-on schedules the
 * LaunchedAppCheckerJobService job and screen-off leaves no jobs pending.
 */
package com.welmevan.keyboard.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welmevan.yourmojiapp.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainServiceTest extends AppTest {

    @Test
    public void theAppCheckerRunsWhileTheScreenIsOn() {
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcasts are delivered on the main looper, so it must run before the scheduler is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The checker is expected to be the first pending job.
        assertEquals(LaunchedAppCheckerJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, jobs.getAllPendingJobs().size());
    }
}
