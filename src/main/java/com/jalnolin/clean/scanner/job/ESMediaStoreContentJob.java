package com.jalnolin.clean.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnolin.clean.util.AsyncUtils;

/**
 * Like ESMediaContentJob, for photos only (images and, when asked, videos): new photos go to the
 * scanner's FileWatcher. Schedules itself again after each run.
 */
public class ESMediaStoreContentJob extends JobService {
    static final int JOB_ID = 0x4d46;
    private static boolean withVideos;

    public static void schedule(Context context, boolean includeVideos) {
        withVideos = includeVideos;
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, ESMediaStoreContentJob.class));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        if (includeVideos) {
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        }
        builder.setTriggerContentUpdateDelay(500);
        ESMediaContentJob.scheduler(context).schedule(builder.build());
    }

    public static void cancel(Context context) {
        ESMediaContentJob.scheduler(context).cancel(JOB_ID);
    }

    public static boolean isScheduled(Context context) {
        return ESMediaContentJob.isScheduled(context, JOB_ID);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final Uri[] uris = params.getTriggeredContentUris();
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                ESMediaContentJob.reportChanges(ESMediaStoreContentJob.this, uris);
                jobFinished(params, false);
                schedule(ESMediaStoreContentJob.this, withVideos);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
