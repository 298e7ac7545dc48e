/*
 * Exercises MiscManager's static entry points against the launched activity: preferences, toasts
 * and dialogs, device and app facts, intents for links, mail and SMS, files, window flags, the
 * receipt log, audio length and quitting. Each test calls a method as the engine would, then
 * checks the effect through Robolectric shadows, the queue of started activities or the captured
 * engine output.
 */
package com.rallevex.CatsVsDogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MiscManagerTest extends GameTest {

	@Test
	public void settingsAreKeptInPreferences() {
		// 5000000000 is beyond the int range, so the round trip shows the long is kept whole.
		MiscManager.SaveLong("time", 5000000000L);
		MiscManager.SaveBoolean("music", true);
		MiscManager.SaveInteger("level", 7);
		MiscManager.SaveString("name", "Tom");
		MiscManager.SetPushRegId("reg-1");
		assertEquals(5000000000L, MiscManager.GetLong("time", 0));
		assertTrue(MiscManager.GetBoolean("music", false));
		assertEquals(7, MiscManager.GetInteger("level", 0));
		assertEquals("Tom", MiscManager.GetString("name", ""));
		assertEquals("reg-1", MiscManager.GetPushRegId());
		// Reading the raw "Preferences" file shows where values land, and that the push ID is
		// stored under "PushRegistrationID".
		SharedPreferences file = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		assertEquals(7, file.getInt("level", 0));
		assertEquals("reg-1", file.getString("PushRegistrationID", ""));
	}

	@Test
	public void integerOfAnotherTypeGivesDefault() {
		MiscManager.SaveString("level", "seven");
		// SharedPreferences.getInt throws ClassCastException for a String value, so this pins down
		// that GetInteger answers with the given default instead.
		assertEquals(3, MiscManager.GetInteger("level", 3));
	}

	@Test
	public void alertShowsToast() {
		MiscManager.ShowAlert("Title", "You won!");
		// The toast text equals the message exactly, so the title is not part of it.
		assertEquals("You won!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loaderShowsThenHides() {
		MiscManager.ShowLoader();
		ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loader.isShowing());
		assertEquals("Loading...", shadowOf(loader).getMessage());
		// HideLoader dismisses the same dialog instance that ShowLoader opened.
		MiscManager.HideLoader();
		assertFalse(loader.isShowing());
	}

	@Test
	public void deviceAndAppFacts() throws Exception {
		// With no Android ID the lookup ends, on a thread that a hang would not hold up.
		FutureTask<String> noId = new FutureTask<>(MiscManager::GetDeviceID);
		Thread lookup = new Thread(noId);
		lookup.setDaemon(true);
		lookup.start();
		// get throws TimeoutException after 10 seconds and fails the test. The daemon flag keeps a
		// stuck lookup from holding the JVM open.
		assertNull(noId.get(10, TimeUnit.SECONDS));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// With the telephony feature on, IsMessagingSupported answers true.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertEquals(Build.MODEL, MiscManager.GetDeviceModel());
		// These follow the app's version name and code, so they change with a version bump. The
		// code comes back as a String.
		assertEquals("1.2", MiscManager.GetVersionName());
		assertEquals("12", MiscManager.GetVersionCode());
		assertEquals("a1b2", MiscManager.GetDeviceID());
		assertTrue(MiscManager.IsMessagingSupported());
		assertTrue(MiscManager.IsConnectedToNetwork());
		// Robolectric runs the test body on its main thread.
		assertTrue(MiscManager.isMainThread());
		Locale locale = Locale.getDefault();
		// The default locale is JVM-wide, so the finally block restores it for later tests. es_MX
		// counting as Spanish shows the check goes by language, not country.
		Locale.setDefault(new Locale("es", "MX"));
		try {
			assertTrue(MiscManager.IsLanguageSpanish());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void openLinks() {
		MiscManager.OpenURL("http://example.com/game");
		assertView("http://example.com/game", shadowOf(activity).getNextStartedActivity());
		MiscManager.OpenFacebookPage("123", "http://facebook.example/cats");
		assertView("fb://page/123", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void facebookPageFallsBackToLink() {
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.example/cats"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// The registered intent must match the one MiscManager builds, in action and data, for the
		// lookup to find the browser.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, browser);
		MiscManager.OpenFacebookPage("123", "http://facebook.example/cats");
		assertView("http://facebook.example/cats", shadowOf(activity).getNextStartedActivity());
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void emailInvitation() {
		MiscManager.ShowEmailUI("http://get.example/cats");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real mail intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The message/rfc822 type restricts the choice to mail apps.
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Cats vs Dogs Slots awaits you!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("http://get.example/cats"));
	}

	@Test
	public void emailWithoutMailAppShowsToast() {
		shadowOf(activity.getApplication()).checkActivities(true);
		// With activity checks on and no handler registered, the chooser can't start, and
		// MiscManager answers with this toast.
		MiscManager.ShowEmailUI("http://get.example/cats");
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsInvitation() {
		MiscManager.ShowMessageUI();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The vnd.android-dir/mms-sms type opens the SMS app, and sms_body prefills the invitation
		// text.
		assertTrue(sms.getStringExtra("sms_body").contains("Cats vs Dogs Slots"));
	}

	@Test
	public void removeFile() throws Exception {
		File file = new File(activity.getFilesDir(), "old.png");
		assertTrue(file.createNewFile());
		MiscManager.RemoveFile(file.getPath());
		assertFalse(file.exists());
	}

	@Test
	public void keepScreenOn() {
		MiscManager.KeepScreenOn(true);
		assertTrue(screenKeptOn());
		MiscManager.KeepScreenOn(false);
		assertFalse(screenKeptOn());
	}

	private boolean screenKeptOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void receiptsAreStoredOnce() throws Exception {
		// Trace: r1 and r2 are new, so each answers false and is appended; r1 a second time
		// answers true and is not appended again. The file therefore holds the ids joined by " , "
		// with no trailing separator.
		assertFalse(MiscManager.IsReceiptStored("r1"));
		assertFalse(MiscManager.IsReceiptStored("r2"));
		assertTrue(MiscManager.IsReceiptStored("r1"));
		File file = new File(activity.getFilesDir(), "receipt/Receipts.txt");
		assertEquals("r1 , r2", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void feedbackGoesToEngineThenThanks() {
		MiscManager.UserSupportDialogueBox("Support", "Tell us", "Send", "Cancel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("More cats");
		// The dialog's content view is the text field. The positive button hands its text to the
		// engine, then opens a second alert with thanks, which becomes the latest dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(engine().contains("nativeTextCallBack(More cats)"));
		assertEquals("Thank you for your valuable feedback",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void updateAlertOpensUrl() {
		MiscManager.ShowUpdateAlert("Update", "A new version", "Get it", "http://store.example/cats");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Not cancelable, so the back key can't dismiss the update alert.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the looper lets the started activity that the button posted go through before it
		// is read.
		engine();
		assertView("http://store.example/cats", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void audioDurationInWholeSeconds() throws Exception {
		File sound = new File(activity.getFilesDir(), "spin.mp3");
		assertTrue(sound.createNewFile());
		// MediaInfo(2500, 0) means 2500 ms long with no preparation delay. It is reported as 2, so
		// partial seconds are dropped, not rounded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
		assertEquals(2, MiscManager.getAudioDuration(sound.getPath()));
	}

	@Test
	public void audioDurationOfMissingFileIsZero() throws Exception {
		// A file that doesn't exist gives 0 rather than an exception.
		assertEquals(0, MiscManager.getAudioDuration(new File(activity.getFilesDir(), "none.mp3").getPath()));
	}

	@Test
	public void quitAlertEndsGame() {
		MiscManager.ShowQuitAlert();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper runs what the button posted, so the finish has happened before isFinishing is
		// checked.
		engine();
		assertTrue(activity.isFinishing());
	}
}
