/*
 * Re-arms the stored local notifications after the device restarts, because alarms set through
 * AlarmManager do not survive a reboot. On the boot broadcast it reads every row through
 * DbManager. For each notice whose fire time is still ahead, it rebuilds the same PendingIntent
 * that JpushWapper.addLocalNotification used, so PushReceiver later gets the same extras.
 */
package com.base.plugin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			resetPush(context);
		}
	}

	private void resetPush(Context context)
	{
		try
		{
			DbManager dbManager = new DbManager(context);
			List<Notice> allNotice = dbManager.getAllNotice();
			for (Notice notice : allNotice)
			{
				String key = notice.Key;
				// Time holds the notice's own fire time in ms, so one already due is not set again.
				long time = Long.parseLong(notice.Time);
				if (time > System.currentTimeMillis()) {
					Intent myIntent = new Intent(context, PushReceiver.class);
					// The request code is the key's hash code, matching JpushWapper, so cancelling
					// by key still finds this alarm.
					int myNoticeId = key.hashCode();
					myIntent.putExtra("noticeId", myNoticeId);
					myIntent.putExtra("noticeStr", notice.Content);
					myIntent.putExtra("key", key);
					PendingIntent pi = PendingIntent.getBroadcast(context, myNoticeId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, time, pi);
				}
			}
		} catch (Exception ee)
		{
		}

	}
}
