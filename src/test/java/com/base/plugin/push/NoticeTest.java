/*
 * Robolectric tests of local notifications kept by the shared JpushWapper instance. Adding a
 * notice with a delay in seconds is expected to schedule an alarm at now plus that delay and to
 * store one row whose Time is the trigger time. Firing the alarm shows a notification with the
 * key's hash as its id and deletes the row. Remove and clear cancel both alarms and rows, a zero
 * delay stores nothing, and a boot broadcast reschedules pending rows at their stored time. Each
 * test reads the alarm shadow and the instance's table, so both must agree.
 */
package com.base.plugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.base.plugin.Host;
import com.base.plugin.PluginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest
{
    private PluginActivity activity;
    private ShadowAlarmManager alarms;
    private JpushWapper notices;

    @Before
    public void launch()
    {
        activity = Host.launch().get();
        // The shadow lists and fires scheduled alarms directly, so tests never wait for real time
        // to pass.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // A static instance that is expected to exist once the activity has launched.
        notices = JpushWapper.instance;
    }

    private List<Notice> rows()
    {
        return notices.dbManager.getAllNotice();
    }

    @Test
    public void addedNoticeFiresAsNotificationAndLeavesTable()
    {
        long now = System.currentTimeMillis();
        notices.addLocalNotification("energy", "Energy is full", 60);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A delay of 60 s gives now + 60000 ms; the 2000 ms margin covers the time between reading
        // now and scheduling.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 2000);
        assertEquals(1, rows().size());
        // The row stores the trigger time as decimal milliseconds, so it must equal the alarm's
        // own time exactly.
        assertEquals(String.valueOf(alarm.triggerAtTime), rows().get(0).Time);

        alarms.fireAlarm(alarm);
        Host.idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is "energy".hashCode(), so a later notice with the same key would
        // take the same id.
        Notification shown = shadowOf(manager).getNotification("energy".hashCode());
        assertEquals("Energy is full", shadowOf(shown).getContentText());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void removeAndClearCancelAlarmsAndRows()
    {
        notices.addLocalNotification("energy", "Energy is full", 60);
        notices.addLocalNotification("boss", "The boss is here", 120);
        notices.removeLocalNotification("energy");
        // Two notices were added and one removed, leaving one alarm and one row, both for "boss".
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, rows().size());
        assertEquals("boss", rows().get(0).Key);

        notices.clearLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void zeroDelayStoresAndSchedulesNothing()
    {
        // A zero delay is expected to neither schedule an alarm nor store a row.
        notices.addLocalNotification("now", "Now", 0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void bootSchedulesPendingNoticesForTheirOwnTime() throws InterruptedException
    {
        long now = System.currentTimeMillis();
        notices.addLocalNotification("energy", "Energy is full", 60);
        // "boss" becomes due after 1 s and "energy" after 60 s, so the sleep below puts only
        // "boss" in the past.
        notices.addLocalNotification("boss", "The boss is here", 1);
        // the device's clock is the real one
        Thread.sleep(1100);
        // the reboot drops every alarm; "boss" was due while the device was off
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Cancelling each alarm while keeping the table imitates a reboot, which loses alarms but
        // not stored rows.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            manager.cancel(alarm.operation);
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        // Only "energy" is rescheduled; "boss", already past due, gets no alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The 1000 ms margin is tighter than the 1100 ms sleep, so an alarm set at boot time + 60
        // s would fail: the stored time must be reused.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 1000);
        // The text is carried in the pending intent's saved Intent under "noticeStr".
        assertEquals("Energy is full", shadowOf(alarm.operation).getSavedIntent().getStringExtra("noticeStr"));
    }
}
