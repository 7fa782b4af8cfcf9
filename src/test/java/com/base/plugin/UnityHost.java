/*
 * Runs a scripted session against the plug-in. Each non-blank line of the calls file that doesn't
 * start with # names a command and its arguments. The command becomes a call on SDKService,
 * WebViewDelegate, xiyouVideoDelegate or JpushWapper, or a wait or a boot broadcast. After every
 * line it idles the main looper and reports what the device would show: a removed video, the
 * latest dialog, active notifications and a changed alarm count. Dialogs and notifications are
 * cleared so each is reported once.
 */
package com.base.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;

import com.base.plugin.push.JpushWapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

/**
 * Starts the plug-in as the game would: launches PluginActivity under Robolectric and plays Unity's
 * and the device's part from a calls file, one call a line (see src/test/resources/calls.txt).
 * Run: mvn -q test -Dtest=UnityHost [-Dcalls=FILE]. What comes back is logged to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
    @Test
    public void run() throws Exception
    {
        // Sends every Log call to stdout, so the SDK's and Unity's messages appear in the run's
        // output.
        ShadowLog.stream = System.out;
        PluginActivity activity = Host.launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        VideoView video = null;
        int alarmCount = 0;
        // The calls system property picks another file; without it the bundled calls.txt is read.
        BufferedReader calls = new BufferedReader(new FileReader(System.getProperty("calls", "src/test/resources/calls.txt")));
        for (String line; (line = calls.readLine()) != null; )
        {
            if (line.trim().isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            System.out.println("> " + line);
            // Splits at most twice, so for jniCall doLogin {"a": 1} the JSON keeps its spaces in
            // word[2]; rest is everything after the command.
            String[] word = line.trim().split(" ", 3);
            String rest = line.trim().substring(word[0].length()).trim();
            switch (word[0])
            {
                case "jniCall":
                    SDKService.getInstance().jniCall(word[1], word.length > 2 ? word[2] : "");
                    break;
                case "displayWebView":
                    String[] at = rest.split(" ");
                    WebViewDelegate.getInstance().displayWebView(at[0], Integer.parseInt(at[1]), Integer.parseInt(at[2]),
                            Integer.parseInt(at[3]), Integer.parseInt(at[4]));
                    break;
                case "updateURL":
                    WebViewDelegate.getInstance().updateURL(rest);
                    break;
                case "openURL":
                    WebViewDelegate.getInstance().openURL(rest);
                    System.out.println("started " + shadowOf(activity).getNextStartedActivity());
                    break;
                case "removeWebView":
                    WebViewDelegate.getInstance().removeWebView();
                    break;
                case "playVideo":
                    // Counts the decor's children first, so a view the delegate adds shows up as
                    // the child at that index.
                    int views = decor.getChildCount();
                    xiyouVideoDelegate.playVideo(word[1], Boolean.parseBoolean(word[2]));
                    Host.idle();
                    if (decor.getChildCount() > views)
                    {
                        video = (VideoView) decor.getChildAt(views);
                        // The surface is created by hand, as a device would once the view is
                        // shown; VideoView starts playing only then.
                        Host.createSurface(video);
                        System.out.println("video shown over the game");
                    }
                    break;
                case "addLocalNotification":
                    String[] notice = rest.split(" ", 3);
                    // The line holds a first word, a number, then text to the end, so 7 60 Come
                    // back calls addLocalNotification("7", "Come back", 60).
                    JpushWapper.instance.addLocalNotification(notice[0], notice[2], Long.parseLong(notice[1]));
                    break;
                case "removeLocalNotification":
                    JpushWapper.instance.removeLocalNotification(rest);
                    break;
                case "clearLocalNotifications":
                    JpushWapper.instance.clearLocalNotifications();
                    break;
                case "wait":
                    // Seconds may be fractional: 1.5 waits 1500 ms.
                    long millis = (long) (Double.parseDouble(rest) * 1000);
                    // Real time passes as well as the looper's, since fireDueAlarms compares
                    // trigger times with System.currentTimeMillis.
                    Thread.sleep(millis);
                    Host.idleFor(millis);
                    fireDueAlarms(alarms);
                    break;
                case "boot":
                    activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                    break;
                default:
                    System.out.println("unknown call: " + line);
            }
            Host.idle();
            // A video view without a parent has been taken off the screen, so it is reported once
            // and forgotten.
            if (video != null && video.getParent() == null)
            {
                System.out.println("video removed");
                video = null;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing())
            {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
                // Dismissed so the same dialog isn't reported again after the next line.
                dialog.dismiss();
            }
            for (StatusBarNotification shown : shadowOf(notifications).getActiveNotifications())
            {
                ShadowNotification text = shadowOf(shown.getNotification());
                System.out.println("notification " + shown.getId() + ": " + text.getContentTitle() + " / " + text.getContentText());
                // Cancelled once printed, so each notification shows up only once.
                notifications.cancel(shown.getId());
            }
            if (alarms.getScheduledAlarms().size() != alarmCount)
            {
                // Printed only when the number of scheduled alarms changes.
                alarmCount = alarms.getScheduledAlarms().size();
                System.out.println("alarms set: " + alarmCount);
            }
        }
        calls.close();
    }

    private static void fireDueAlarms(ShadowAlarmManager alarms)
    {
        List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            // An alarm is due once its trigger time is at or before the wall clock.
            if (alarm.triggerAtTime <= System.currentTimeMillis())
            {
                due.add(alarm);
            }
        }
        // Fired only after the scan, outside the loop over the scheduled list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : due)
        {
            alarms.fireAlarm(alarm);
        }
    }
}
