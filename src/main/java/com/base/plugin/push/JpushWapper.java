/*
 * Schedules, cancels and saves local notifications for the calling activity, and keeps the most
 * recently built wrapper in a static field. Each alarm broadcasts to PushReceiver under a request
 * code taken from the key's hash code. Each scheduled notice is also saved through DbManager so
 * BootReceiver can re-arm it after a restart.
 */
package com.base.plugin.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class JpushWapper {

	public JpushWapper(Activity context) {
		instance = this;
		this.context = context;
		this.dbManager = new DbManager(context);
	}
	
	public static JpushWapper instance;
	private Activity context;
	public DbManager dbManager;

	public void addLocalNotification(String key, String value,long time){
		// time is a delay in seconds: 60 gives now plus 60000 ms. A delay of 0 or less fails the
		// check below, and then nothing is scheduled or saved.
		long trigger = System.currentTimeMillis()+time*1000;
		if (trigger > System.currentTimeMillis()) {
			Intent intent = new Intent(context, PushReceiver.class);
			int myNoticeId = key.hashCode();
			intent.putExtra("noticeId", myNoticeId);
			intent.putExtra("noticeStr", value);
			intent.putExtra("key", key);
			PendingIntent p = PendingIntent.getBroadcast(context, myNoticeId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC_WAKEUP, trigger, p);
			 
			Notice notice = new Notice(key, String.valueOf(trigger), value);
			dbManager.insertNotice(notice);
		}
	}
	
	public void clearLocalNotifications(){
		PendingIntent sender=null;
		try {
			List<Notice> allNotice = dbManager.getAllNotice();
			for (Notice notice : allNotice) {
				int myNoticeId = notice.Key.hashCode();
				AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, PushReceiver.class);
				// Extras are not compared when PendingIntents are matched, so this bare intent
				// with the same request code finds the scheduled alarm.
				sender = PendingIntent.getBroadcast(context, myNoticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.cancel(sender);
			}
		} catch (Exception e) {
		} finally{
			// This runs in finally, so the table is cleared even when cancelling throws.
			dbManager.ClearAll();
		}
	}
	
	public void removeLocalNotification(String key) {
		try {
			int myNoticeId = key.hashCode();
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, PushReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(context, myNoticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(sender);
		} catch (Exception e) {
		} finally{
			dbManager.DelByKey(key);
		}
	}



	public static boolean isEmpty(String str) {

		// Whitespace-only text such as "  " also counts as empty.
		return str == null || str.length() == 0 || str.trim().length() == 0;
	}


}
