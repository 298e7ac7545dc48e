/*
 * Hosts the game on Android: loading the class loads the native "game" library, and onCreate
 * stores the running instance in this_class before it prepares MiscManager and SlotIconDownloader.
 * The static helpers reach the system only through this_class, so calling one before onCreate
 * throws a NullPointerException. They schedule or cancel the single hourly bonus alarm, clear
 * posted notifications and finish the activity.
 */
package com.rallevex.CatsVsDogs;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chayowo.cywjavalib.CYWActivity;

/**
 * The game's activity. The engine library is loaded with the class; onCreate sets up MiscManager
 * and the image listeners before the engine can ask for anything.
 */
public class CatsVsDogsActivity extends CYWActivity {

	static {
		System.loadLibrary("game");
	}

	public static CatsVsDogsActivity this_class;
	// false for the Google Play build, which reads the advertising ID.
	public static boolean AMAZON_MODE = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this_class = this;
		MiscManager.Init();
		MiscManager.GetInstance();
		SlotIconDownloader.GetInstance();
	}

	public static void SetLocalNotificationForHourlyBonus(int seconds) {
		AlarmManager alarmManager = (AlarmManager) this_class.getSystemService(Context.ALARM_SERVICE);
		// The 1000L makes the product a long. In int arithmetic, 3,000,000 seconds would pass
		// 2,147,483,647 and overflow. Setting an equal PendingIntent again replaces the earlier
		// alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L,
				HourlyBonusIntent());
	}

	public static void CancelAllLocalNotification() {
		AlarmManager alarmManager = (AlarmManager) this_class.getSystemService(Context.ALARM_SERVICE);
		// Cancel finds the alarm because HourlyBonusIntent rebuilds an equal PendingIntent, and
		// extras do not count toward that match.
		alarmManager.cancel(HourlyBonusIntent());
		((NotificationManager) this_class.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	private static PendingIntent HourlyBonusIntent() {
		Intent intent = new Intent(this_class, NotificationReciever.class);
		intent.putExtra("message", "Your hourly bonus is ready!");
		intent.putExtra("id", 1);
		return PendingIntent.getBroadcast(this_class, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void QuitGame() {
		this_class.finish();
	}
}
