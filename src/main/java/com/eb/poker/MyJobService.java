/*
 * Job service for the job MyFirebaseMessagingService schedules; it only logs, and returns false
 * from both callbacks.
 */
package com.eb.poker;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters myJob) {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        return false;
    }
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
