/*
 * Follows the hourly bonus from MiscManager's scheduling call, through AlarmManager, to what the
 * receiver posts: a toast, and a notification with the app icon and the raw notification sound. It
 * also checks that firing again updates the one notification, and that cancelling clears both the
 * pending alarm and the posted notifications.
 */
package com.rallevex.CatsVsDogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The hourly bonus reminder, from the alarm to the posted notification. */
public class NotificationTest extends GameTest {
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void managers() {
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void hourlyBonusAlarmPostsNotification() {
		long now = System.currentTimeMillis();
		MiscManager.SetLocalNotificationForHourlyBonusWithTimeRemaining(90);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 90 seconds becomes 90000 ms. The 5-second margin covers the time between reading now and
		// scheduling the alarm.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 90000) < 5000);
		// fireAlarm sends the broadcast, and engine() idles the looper so the receiver actually
		// runs.
		alarms.fireAlarm(alarm);
		engine();
		assertEquals("Your hourly bonus is ready!", ShadowToast.getTextOfLatestToast());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(Uri.parse("android.resource://com.rallevex.CatsVsDogs/" + R.raw.notification), notification.sound);
		int number = notification.number;
		MiscManager.SetLocalNotificationForHourlyBonusWithTimeRemaining(90);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		engine();
		// The second firing reuses the same id, so there is still one notification, and its number
		// has gone up by one.
		assertEquals(1, notifications.size());
		assertEquals(number + 1, notifications.getAllNotifications().get(0).number);
	}

	@Test
	public void cancelRemovesAlarmAndNotifications() {
		// Firing the alarm and then scheduling again leaves both a posted notification and a
		// pending alarm, so the cancel has two things to clear.
		MiscManager.SetLocalNotificationForHourlyBonus();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		engine();
		MiscManager.SetLocalNotificationForHourlyBonus();
		assertEquals(1, notifications.size());
		MiscManager.CancelAllLocalNotification();
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(0, notifications.size());
	}
}
