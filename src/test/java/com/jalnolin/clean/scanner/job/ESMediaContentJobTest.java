/*
 * Tests the media-store content jobs. The first test grants storage and lets the splash activity
 * schedule the job. It then adds a row to the test media store and feeds the matching change URI
 * through reportChanges, waiting for the scan listener to receive the file. The second test
 * schedules the photos job with videos and cancels it, then resets the static withVideos flag the
 * way a new process would have it. It runs the job from the saved JobInfo extras and checks the
 * rescheduled job's trigger URIs.
 */
package com.jalnolin.clean.scanner.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;

import controlfile.ScannedFile;
import controlfile.Listener;
import controlfile.ScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The media-store job: scheduled once storage may be read; a media change reaches the scanner as a new file. */
@RunWith(RobolectricTestRunner.class)
public class ESMediaContentJobTest {

    @Test
    public void scheduledAtStartAndReportsTheChangedFile() throws Exception {
        TestScreens.grantStorage();
        Robolectric.buildActivity(NewSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = null;
        // Checks every pending job and keeps the last one whose id equals JOB_ID; if none matches,
        // job stays null and the next assertion fails.
        for (JobInfo info : ESMediaContentJob.scheduler(RuntimeEnvironment.getApplication()).getAllPendingJobs()) {
            if (info.getId() == ESMediaContentJob.JOB_ID) job = info;
        }
        assertTrue("not scheduled", job != null);
        // Only the first trigger URI is compared.
        assertEquals(ESMediaContentJob.MEDIA_URI, job.getTriggerContentUris()[0].getUri());

        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File f = new File(dir, "song.mp3");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[2048]);
        out.close();
        TestMediaStore.install();
        // The row is keyed with the same id, 7, that is appended to MEDIA_URI in the reported
        // change below.
        TestMediaStore.ROWS.put("/external/file/7", new String[]{f.getPath()});
        final List<ScannedFile> created = new ArrayList<>();
        // The listener is added before the change is reported so no callback can be missed; the
        // list is final because the anonymous class captures it.
        ScanManager.getInstance().addListener(new Listener() {
            @Override
            public void onFileCreated(ScannedFile item) {
                created.add(item);
            }
        });

        // What the job does when the media store reports the change.
        ESMediaContentJob.reportChanges(RuntimeEnvironment.getApplication(),
                new Uri[]{Uri.withAppendedPath(ESMediaContentJob.MEDIA_URI, "7")});
        // idleFor moves the looper clock 3 seconds ahead so delayed posts run. The loop then waits
        // up to 500 × 20 ms, about 10 seconds, for work that finishes off the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 500 && created.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one creation callback, for the written mp3.
        assertEquals(1, created.size());
        assertEquals(f.getPath(), created.get(0).getPath());
    }

    /** The photos job asked with videos still watches videos when it runs in a restarted process. */
    @Test
    public void photosJobKeepsItsVideosAfterAProcessRestart() throws Exception {
        ESMediaStoreContentJob.schedule(RuntimeEnvironment.getApplication(), true);
        // The JobInfo is read before cancel so its id and extras are still available once it
        // leaves the scheduler.
        JobInfo job = ESMediaContentJob.scheduler(RuntimeEnvironment.getApplication()).getPendingJob(ESMediaStoreContentJob.JOB_ID);
        ESMediaStoreContentJob.cancel(RuntimeEnvironment.getApplication());
        // With the flag false, only what the job kept in its extras can bring videos back.
        ReflectionHelpers.setStaticField(ESMediaStoreContentJob.class, "withVideos", false); // what a new process starts with
        // JobParameters is built by reflection from the job's id and extras, with null, zero or
        // false for every other argument. The argument list must match the constructor of the
        // platform version the test runs on.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(android.os.Bundle.class, null), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));

        Robolectric.setupService(ESMediaStoreContentJob.class).onStartJob(params);
        // onStartJob may reschedule off the calling thread, so this polls up to 250 × 20 ms, about
        // 5 seconds.
        for (int i = 0; i < 250 && !ESMediaStoreContentJob.isScheduled(RuntimeEnvironment.getApplication()); i++) {
            Thread.sleep(20);
        }
        JobInfo again = ESMediaContentJob.scheduler(RuntimeEnvironment.getApplication()).getPendingJob(ESMediaStoreContentJob.JOB_ID);
        // Two trigger URIs show that the rescheduled job watches more than one content URI even
        // though the static flag said no videos.
        assertEquals(2, again.getTriggerContentUris().length);
    }
}
