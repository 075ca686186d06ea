/*
 * Reuses the parent's run logic and static helpers with its own id and trigger URIs. The parent
 * calls reschedule after each run, and the override here re-registers the same trigger set through
 * the two-argument schedule. The video choice is kept both in a static field and in the job's
 * extras.
 */
package com.jalnolin.clean.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.provider.MediaStore;

/**
 * Like ESMediaContentJob, for photos only (images and, when asked, videos): new photos go to the
 * scanner's FileWatcher. Schedules itself again after each run.
 */
public class ESMediaStoreContentJob extends ESMediaContentJob {
    /**
     * Hides the parent's id, so cancel, isScheduled and the builder here all act on this job only.
     */
    static final int JOB_ID = 0x4d46;
    /**
     * Shared by the whole process; it is set by schedule and again from the extras at the start of
     * each run.
     */
    private static boolean withVideos;

    public static void schedule(Context context, boolean includeVideos) {
        withVideos = includeVideos;
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, ESMediaStoreContentJob.class));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        // Video changes only trigger the job when the caller asks for them.
        if (includeVideos) {
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        }
        builder.setTriggerContentUpdateDelay(500);
        // kept with the job, for the run after the process was restarted
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean("withVideos", includeVideos);
        builder.setExtras(extras);
        scheduler(context).schedule(builder.build());
    }

    public static void cancel(Context context) {
        scheduler(context).cancel(JOB_ID);
    }

    public static boolean isScheduled(Context context) {
        return isScheduled(context, JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Restores the setting from the extras before the parent starts the run, so a run in a
        // fresh process still reschedules with the same trigger set.
        withVideos = params.getExtras().getBoolean("withVideos");
        return super.onStartJob(params);
    }

    @Override
    protected void reschedule() {
        // Overrides the parent's hook, so the parent's run ends by rescheduling this job with its
        // video choice.
        schedule(this, withVideos);
    }
}
