/*
 * Receives the alarms set by JpushWapper and BootReceiver and shows the carried text as a
 * notification that opens PluginActivity when tapped. It then deletes the notice's stored row so a
 * later reboot does not re-arm it.
 */
package com.base.plugin.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.base.plugin.PluginActivity;
import com.regin.tjxs.baidu.R;

public class PushReceiver extends BroadcastReceiver {

	private NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int noticeId = intent.getIntExtra("noticeId", 0);
		String noticeStr = intent.getStringExtra("noticeStr");
		Intent playIntent = new Intent(context, PluginActivity.class);

		PendingIntent pi = PendingIntent.getActivity(context, 0, playIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.bdp_error))
				.setContentText(noticeStr)
				.setSmallIcon(R.drawable.bdp_account_bg_upgrade_main)
				.setDefaults(NotificationCompat.DEFAULT_ALL).setContentIntent(pi)
				.setAutoCancel(true);

		// The key's hash code is the notification id, so a second alarm for the same key replaces
		// the shown notification instead of adding another.
		manager.notify(noticeId, builder.build());
		String key = intent.getStringExtra("key");
		DbManager dbManager = new DbManager(context);
		dbManager.DelByKey(key);
	}
}
