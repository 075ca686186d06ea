package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliveAndSaveServiceTest {

    private ShadowAlarmManager alarms(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    }

    /** The app arms its alarm at start; cancel it (alarm and pending intent) so each test starts clean. */
    private void cancelStartAlarm(Context c) {
        Intent i = new Intent(c, ReportAliveReceiver.class).setAction("alarm_receiver");
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, i, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
        assertEquals(0, alarms(c).getScheduledAlarms().size());
    }

    /** The alarm broadcast reports "alive" and arms the next alarm 12 hours later, once. */
    @Test
    public void aliveAlarmRearmsItselfOnce() {
        Context c = RuntimeEnvironment.getApplication();
        cancelStartAlarm(c);
        long before = System.currentTimeMillis();
        new ReportAliveReceiver().onReceive(c, new Intent("alarm_receiver"));
        ShadowAlarmManager.ScheduledAlarm next = alarms(c).peekNextScheduledAlarm();
        assertNotNull(next);
        assertTrue(next.getTriggerAtMs() >= before + 43200000L);
        // A pending alarm is not armed twice.
        ReportAliveReceiver.scheduleAliveAlarm(c);
        assertEquals(1, alarms(c).getScheduledAlarms().size());
    }

    /** A fired alarm's pending intent outlives it: receiving it still arms the next alarm. */
    @Test
    public void firedAlarmArmsTheNext() {
        Context c = RuntimeEnvironment.getApplication();
        cancelStartAlarm(c);
        ReportAliveReceiver.scheduleAliveAlarm(c);
        Intent i = new Intent(c, ReportAliveReceiver.class).setAction("alarm_receiver");
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(c, 0, i, PendingIntent.FLAG_NO_CREATE));
        new ReportAliveReceiver().onReceive(c, new Intent("alarm_receiver"));
        assertEquals(1, alarms(c).getScheduledAlarms().size());
    }

    /** Other actions are ignored. */
    @Test
    public void otherActionsDoNothing() {
        Context c = RuntimeEnvironment.getApplication();
        cancelStartAlarm(c);
        new ReportAliveReceiver().onReceive(c, new Intent("something_else"));
        assertEquals(0, alarms(c).getScheduledAlarms().size());
    }

    /** A start runs the save and the service stops itself three seconds later. */
    @Test
    public void saveDataServiceStopsAfterThreeSeconds() {
        ServiceController<SaveDataService> sc = Robolectric.buildService(SaveDataService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(!shadowOf(sc.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }
}
