/*
 * Schedules the JobScheduler job that runs RequestJobService at least a minute later, once any
 * network is available, and cancels it.
 */
package il.co.bs.bsapp.service.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import il.co.bs.bsapp.service.RequestJobService;

/**
 * The background check from Android 8: one job runs RequestJobService about a minute later,
 * and each run schedules the next one.
 */
public class JobScheduling {
    /**
     * The id is fixed, so repeated scheduling keeps a single pending check job.
     */
    private static final int JOB_ID = 1;
    private static final long DELAY = 60 * 1000;

    // Scheduling again under the same id replaces the pending job
    public static void scheduleJob(Context context) {
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, RequestJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(DELAY)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
    }

    /**
     * cancelAll removes every job of this app, not just the one with JOB_ID.
     */
    public static void cancelJobs(Context context) {
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
    }
}
