/*
 * schedule registers a content-trigger job on the external files URI, and each run moves the
 * triggered URIs to a background thread through AsyncUtils. That thread turns them into file
 * paths, reports them, finishes the job and schedules it again, because a content-trigger job
 * fires only once. The static helpers take an id so the photo subclass can reuse them with its own
 * job.
 */
package com.jalnolin.clean.scanner.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnolin.clean.util.AsyncUtils;

import controlfile.ChangeEvent;
import controlfile.CountProvider;
import controlfile.ScannedFile;
import controlfile.ScanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs when the media store reports new or changed files: each changed file goes to the scanner's
 * FileWatcher as a create event (mask 256), so new-file notifications and the log see it. The job
 * schedules itself again after each run.
 */
public class ESMediaContentJob extends JobService {
    public static final Uri MEDIA_URI = MediaStore.Files.getContentUri("external");
    /**
     * Scheduling with the same id replaces any pending job of that id; the photo subclass uses the
     * next id so both can be pending together.
     */
    static final int JOB_ID = 0x4d45;

    public static void schedule(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, ESMediaContentJob.class));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MEDIA_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        // Changes that arrive within 500 ms of each other are batched into one run.
        builder.setTriggerContentUpdateDelay(500);
        scheduler(context).schedule(builder.build());
    }

    public static void cancel(Context context) {
        scheduler(context).cancel(JOB_ID);
    }

    public static boolean isScheduled(Context context) {
        return isScheduled(context, JOB_ID);
    }

    /**
     * Checks only the scheduler's pending jobs, matched by id.
     */
    static boolean isScheduled(Context context, int id) {
        for (JobInfo info : scheduler(context).getAllPendingJobs()) {
            if (info.getId() == id) {
                return true;
            }
        }
        return false;
    }

    static JobScheduler scheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // This is null when the system drops the list for too many changes; reportChanges then
        // does nothing.
        final Uri[] uris = params.getTriggeredContentUris();
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                reportChanges(ESMediaContentJob.this, uris);
                // Passes false so the system does not retry the run; rescheduling happens
                // afterwards instead.
                jobFinished(params, false);
                reschedule();
            }
        });
        // Returning true keeps the job open until jobFinished is called from the background
        // runnable.
        return true;
    }

    /** Schedules this job again for the next change. */
    protected void reschedule() {
        schedule(this);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks for no retry, and nothing here stops the background runnable that
        // is already running.
        return false;
    }

    /** Hands the files behind the changed media uris to the FileWatcher as new files. */
    static void reportChanges(Context context, Uri[] uris) {
        if (uris == null) {
            return;
        }
        for (String path : queryPaths(context, uris)) {
            File f = new File(path);
            // Paths that no longer exist, or that are folders, are skipped.
            if (!f.isFile()) {
                continue;
            }
            ScannedFile item = new ScannedFile(path);
            item.setSize(f.length());
            item.setType(CountProvider.getNotifyType(path));
            item.setCategory(CountProvider.getCategory(path));
            // The same source id fills the source, group name and package name.
            String source = CountProvider.getSourceId(path);
            item.setSource(source);
            item.setGroupName(source);
            item.setPackageName(source);
            item.setLogPath(true);
            ScanManager.getInstance().getWatcher().onChange(new ChangeEvent(1, 256, path, item));
        }
    }

    private static List<String> queryPaths(Context context, Uri[] uris) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            Cursor c = null;
            try {
                c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                while (c != null && c.moveToNext()) {
                    String p = c.getString(0);
                    // Paths are deduplicated across all URIs, so a file seen under two changed
                    // URIs is reported once; the list lookup is linear in the paths found so far.
                    if (p != null && !paths.contains(p)) {
                        paths.add(p);
                    }
                }
            } catch (Exception e) {
                // A URI whose query fails is skipped, and the remaining URIs are still queried.
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return paths;
    }
}
