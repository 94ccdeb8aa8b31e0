// Stand-in for the job dispatcher: schedule(Job) runs the job at once, on the calling thread,
// in a new instance of its JobService.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 1;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules (here: runs) the job; returns a SCHEDULE_RESULT_ code. */
    public int schedule(Job job) {
        if (job.getService() == null) {
            return SCHEDULE_RESULT_BAD_SERVICE;
        }
        JobService service;
        try {
            service = job.getService().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return SCHEDULE_RESULT_BAD_SERVICE;
        }
        if (driver.getContext() != null) {
            service.attachContext(driver.getContext());
        }
        service.onCreate();
        boolean moreWork = service.onStartJob(new JobParameters(job.getTag()));
        if (!moreWork) {
            service.onDestroy();
        }
        return SCHEDULE_RESULT_SUCCESS;
    }
}
