package com.jalnolin.clean.pop.app.analysis.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.analysis.daily.view.DailyListView;

import controlfile.FileWatcherTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The daily report lists yesterday's new files by folder, biggest first, with their share of the
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFileDailyActivityTest {

    private static void yesterdayFile(String dir, String name, int size) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        FileWatcherTest.newFile(dir, name, size, System.currentTimeMillis() - c.getTimeInMillis());
    }

    @Test
    public void reportListsYesterdaysNewFilesByFolder() throws Exception {
        yesterdayFile("Download", "a.pdf", 1000);
        yesterdayFile("Music", "b.mp3", 3000);
        yesterdayFile("Music", "c.mp3", 3000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailyReportManager.getInstance().openReport(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewFileDailyActivity.class.getName(), started.getComponent().getClassName());

        Activity report = Robolectric.buildActivity(NewFileDailyActivity.class, started).setup().get();
        DailyListView list = report.findViewById(R.id.daily_app_list_view);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.daily_item_name_tv);
        assertEquals("Music", first.getText().toString());
        TextView desc = report.findViewById(R.id.daily_des_tv);
        assertTrue(desc.getText().length() > 0);
    }
}
