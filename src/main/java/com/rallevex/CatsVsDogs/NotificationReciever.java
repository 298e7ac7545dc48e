/*
 * Turns a broadcast carrying a message and an id into a toast plus a status-bar notification that
 * reopens CatsVsDogsActivity when tapped. A partial wake lock is held while the notification is
 * built. Any exception inside is caught, so the release after the try still runs.
 */
package com.rallevex.CatsVsDogs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class NotificationReciever extends BroadcastReceiver {
	/**
	 * Counts the notifications posted since the process started; the count is shown as the
	 * notification number, 3 on the third, and resets when the process restarts.
	 */
	private static int count = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();
		
		try {
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("message");
			// id is the notification id, so a later broadcast with the same id replaces the
			// notification already shown.
			int id = bundle.getInt("id");
			
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent i = PendingIntent.getActivity(context, 0, new Intent(context, CatsVsDogsActivity.class), 0);
			Resources res = context.getResources();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			// Tapping opens the activity and clears the notification; the sound comes from the raw
			// notification resource and the vibration from the defaults.
			builder.setContentIntent(i)
				.setSmallIcon(R.drawable.icon)
				.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.icon))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle("Cats vs Dogs")
				.setContentText(message)
				.setSound(Uri.parse("android.resource://com.rallevex.CatsVsDogs/" + R.raw.notification))
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setNumber(++count);
			
			Notification notify = builder.build();
				
			notificationManager.notify(id,notify);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		 
		wl.release();
	}
}
