/*
 * Static bridge between the game's native code and Android. It keeps settings in shared
 * preferences, reads device and app facts, and opens intents, dialogs and views. It also schedules
 * notifications through the activity. Init must run before any Save or Get call, and the CYWUtil
 * context must be set before this class loads, because the loader dialog is built from it. UI work
 * is posted to the activity's UI thread, and results return to native code through the native
 * callback methods on that same thread. ShowWebView, ShowCrossPromo and SupportTicketClosed share
 * the URL field and the web-view flags, which lets a cross promo wait until a web view is gone.
 */
package com.rallevex.CatsVsDogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.InflateException;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.chayowo.cywjavalib.CYWActivity;
import com.chayowo.cywjavalib.CYWUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Implements the listener so that the singleton can receive ad-image download results from
 * LoadAdImageInBackground; every other member is static.
 */
public class MiscManager implements ResultListner{
	
	/**
	 * Both the preference store and its editor stay null until Init runs, and every Save and Get
	 * method below dereferences them.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;
	/**
	 * Built once when the class loads; Init adds its message, and ShowLoader and HideLoader reuse
	 * this one dialog.
	 */
	private static ProgressDialog dialog = new ProgressDialog(CYWUtil.GetInstance().GetContext());
	private static MiscManager instance = null;
	/**
	 * Set through WebViewActive; while it is true, ShowCrossPromo waits instead of loading.
	 */
	private static boolean webviewActive = false;
	/**
	 * Marks a cross promo that ShowCrossPromo put off; SupportTicketClosed shows it later.
	 */
	private static boolean loadCrossPromoView = false;
	/**
	 * Holds the last URL given to ShowWebView or to a postponed ShowCrossPromo; the two share it,
	 * so a later ShowWebView replaces a pending cross-promo URL.
	 */
	private static String URL;
	/**
	 * Kept only in memory: GetPushRegId does not reread the saved preference, so it returns the
	 * empty string until SetPushRegId runs in this process.
	 */
	private static String PushRegId = "";
	
	public static native void nativeHttpRequestCallBack(String notification, String response);
	public static native void nativeAdImageCallBack(String path);
	public static native void nativeCrossPromoCallBack(String data);
	public static native void nativeTextCallBack(String text);
	
	/**
	 * Each native callback is posted to the UI thread, so native code receives results on the main
	 * thread whichever thread produced them.
	 */
	private static void CrossPromoCallBack(final String data){
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				 nativeCrossPromoCallBack(data);
			 }
		});
	}
	
	public static String GetPushRegId(){
		return PushRegId;
	}
	
	public static void SetPushRegId(String _pushRegId){
		PushRegId = _pushRegId;
		// SaveString uses the editor, so Init must have run before this.
		SaveString("PushRegistrationID", PushRegId);
	}
	
	private static void HttpRequestCallBack(final String notification, final String response){
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				 nativeHttpRequestCallBack(notification, response);
			 }
		});
	}
	
	private static void ImageCallBack(final String path){
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				 nativeAdImageCallBack(path);
			 }
		});
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance;
	 * LoadAdImageInBackground hands this instance to its task as listener.
	 */
	public synchronized static MiscManager GetInstance(){
		if (instance == null) {
			instance = new MiscManager();
		}
		return instance;
	}
	
	/**
	 * Only the first call creates the store and editor; later calls do nothing because
	 * sharedPreferences is then non-null.
	 */
	@SuppressLint("CommitPrefEdits")
	public static void Init(){
		if(sharedPreferences == null){
			sharedPreferences = CYWUtil.GetInstance().GetContext().getSharedPreferences("Preferences",
					Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			dialog.setMessage("Loading...");
		}
	}
	
	/**
	 * Posted to the UI thread, this shows only the message as a short toast.
	 */
	public static void ShowAlert(final String title, final String message) {
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			 public void run() {
				 Toast.makeText(CYWUtil.GetInstance().GetContext(), message, Toast.LENGTH_SHORT).show();
			 }
		});
	}
	
	public static void ShowLoader(){
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				dialog.show();
			 }
		});
	}
	
	public static String GetDeviceModel(){
		return Build.MODEL;
	}
	
	public static void HideLoader(){
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				if (dialog.isShowing()) {
					// hide keeps the dialog object, so ShowLoader can show it again.
					dialog.hide();
				}
			 }
		});
	}
	
	/**
	 * Runs the POST on the calling thread and blocks until the whole body has been read. The body
	 * then goes to native code along with notification; any exception sends the literal ERROR
	 * instead. The connection manager is shut down in every case, so each client is used for one
	 * request.
	 */
	public static void HttpRequest(String url, final String notification) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			String responseText = EntityUtils.toString(entity);
			HttpRequestCallBack(notification, responseText);
		} catch (Exception e) {
			e.printStackTrace();
			HttpRequestCallBack(notification, "ERROR");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	public static void OpenFacebookPage(String pageID, String pageLink){
		// When no app handles the fb URI, startActivity throws and the catch opens pageLink
		// through OpenURL instead.
		try {
			String page = "fb://page/" + pageID;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
			CatsVsDogsActivity.this_class.startActivity(browserIntent);
		} catch (Exception e) {
			OpenURL(pageLink);
		}
	}
	
	public static String GetVersionName(){
		// Stays the empty string if the package lookup fails.
		String versionName = "";
		try {
			versionName = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String GetVersionCode(){
		// Falls back to 8 when the lookup fails; the code is returned as decimal text, so 12
		// becomes "12".
		int versionCode = 8;
		try {
			versionCode = CYWUtil.GetInstance().GetContext().getPackageManager().getPackageInfo(CYWUtil.GetInstance().GetContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "" + versionCode;
	}
	
	public static void OpenURL(String url){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		CYWUtil.GetInstance().GetContext().startActivity(browserIntent);
	}
	
	/**
	 * Each save commits synchronously, so the value has been written when the call returns.
	 */
	public static void SaveLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static void SaveBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void SaveInteger(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static void SaveString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Each getter returns defaultValue when the key is absent.
	 */
	public static long GetLong(String key, long defaultValue) {
		return sharedPreferences.getLong(key, defaultValue);
	}
	
	public static boolean GetBoolean(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}
	
	public static int GetInteger(String key, int defaultValue) {
		// getInt throws when the key holds another type, such as a string, and the catch turns
		// that case into defaultValue as well.
		try {
			return sharedPreferences.getInt(key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	public static String GetString(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}
	
	/**
	 * True when the device has telephony hardware.
	 */
	public static boolean IsMessagingSupported() {
		return CYWUtil.GetInstance().GetContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}
	
	public static boolean IsConnectedToNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) CYWUtil
				.GetInstance().GetContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Any non-null active network counts here; its connected state is not checked.
		return activeNetworkInfo != null;
	}
	
	public static String GetDeviceID() {
		String android_id = Settings.Secure.getString(CYWUtil.GetInstance().GetContext().getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		if(android_id == null){
			 android_id = Settings.Secure.getString(CYWUtil.GetInstance().GetContext().getContentResolver(),
	                 Settings.Secure.ANDROID_ID);
		}
		
		// Outside Amazon mode, the advertising ID replaces the Android ID when it can be read;
		// each caught failure leaves adInfo null.
		if(!CatsVsDogsActivity.AMAZON_MODE)
		{
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CYWUtil.GetInstance().GetContext());
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e1) {
				e1.printStackTrace();
			} catch(IllegalStateException e2) {
				e2.printStackTrace();
			}
			catch(GooglePlayServicesRepairableException e3)
			{
				e3.printStackTrace();
			}
			// Keep the Android ID when the advertising ID could not be read
			if (adInfo != null) {
				android_id = adInfo.getId();
			}
		}
		
		
		
		return android_id;
	}

	
	public static boolean isMainThread() {
		// True only on the thread that owns the main looper.
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	public static void ShowWebView(String url){
		Intent intent = new Intent(CYWUtil.GetInstance().GetContext(), WebViewActivity.class);
		CYWUtil.GetInstance().GetContext().startActivity(intent);
		// The URL is stored after the activity start is requested, and GetUrl returns it.
		URL = url;
	}
	
	public static void ShowCrossPromo(String url){
		// While a web view is active the promo is not shown; the URL and flag are kept so that
		// SupportTicketClosed can show it later.
		if(!IsWebViewActive()){
			CrossPromoView.LoadViewWith(url);
		}
		else{
			loadCrossPromoView = true;
			URL = url;
		}
		
	}
	
	public static void SupportTicketClosed(){
		// The flag is cleared before ShowCrossPromo runs, so that call can postpone the promo
		// again and set the flag anew if a web view is still active.
		if(loadCrossPromoView){
			loadCrossPromoView = false;
			ShowCrossPromo(URL);
		}
	}
	
	public static void ShowSupportTicket(String url){
		SupportTicketView.LoadViewWith(url);
	}
	
	public static void ShowLikeScreen(String url){
		LikeScreenView.LoadViewWith(url);
	}
	
	public static void WebViewActive(boolean status){
		webviewActive = status;
	}
	
	public static boolean IsWebViewActive(){
		return webviewActive;
	}

	public static String GetUrl() {
		return URL;
	}
	
	public static void HideWebView(){
	}

	public static void ShowSearch() {
	}

	public static void HideSearch() {
	}
	
	public static void SetLocalNotificationForHourlyBonus(){
		// Same call as the method below, with a fixed 3600 in place of a caller-given time.
		int delay = 3600;
		CatsVsDogsActivity.SetLocalNotificationForHourlyBonus(delay);
	}
	
	public static void SetLocalNotificationForHourlyBonusWithTimeRemaining(int secondes){
		CatsVsDogsActivity.SetLocalNotificationForHourlyBonus(secondes);
	}
	
	public static void CancelAllLocalNotification(){
		CatsVsDogsActivity.CancelAllLocalNotification();		
	}
	
	/**
	 * Opens a chooser of email apps with no recipient set. The HTML body is turned into styled
	 * text with link as a clickable URL. If no app can send it, a toast says so.
	 */
	public static void ShowEmailUI(String link) {
		String email = "";
		String subject = "Cats vs Dogs Slots awaits you!";
		

		String message = "Hello!<br><br>I invite you to play Cats vs Dogs Slots! Spin the reels for a chance to win big!<br><br> Click the link to get it for your Android.</a> <br><br><a href = \""+ link + "\">"+link+"</a>";

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");

		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email});
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));

		try {
			CYWUtil
			.GetInstance()
			.GetContext()
			.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(
					CYWUtil.GetInstance().GetContext(),
					"There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void RemoveFile(String path){
		File file = new File(path);
		// The result of delete is ignored, so a missing file is a no-op.
		file.delete();
	}
	
	/**
	 * Window flags are changed on the UI thread; true adds FLAG_KEEP_SCREEN_ON and false clears
	 * it.
	 */
	public static void KeepScreenOn(final boolean screenOn){
		((CYWActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			 public void run() {
				 if (screenOn)
				 {  
				     ((CatsVsDogsActivity)CYWUtil.GetInstance().GetContext()).getWindow().addFlags(
				                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				 }
				 else
				 {
				    ((CatsVsDogsActivity)CYWUtil.GetInstance().GetContext()).getWindow().clearFlags(
				                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				 }
			 }
		});
	}

	/**
	 * Downloads in an AsyncTask, where path is the image URL and name the file stem. On success,
	 * onResultsSucceeded passes the saved path to native code; on failure, nothing is called back.
	 */
	public static void LoadAdImageInBackground(String path, String name) {

		PerformSelectorInBackground task = new PerformSelectorInBackground();
		// instance is null until GetInstance runs, and the task's onPostExecute calls whatever
		// listener it was given.
		task.setOnResultsListener(instance);
		String[] imageURL = new String[2];
		imageURL[0] = path;
		imageURL[1] = name;
		task.execute(imageURL);
	}
	
	@Override
	public void onResultsSucceeded(String result) {
		// Called on the UI thread from onPostExecute; it posts once more to reach native code.
		ImageCallBack(result);
	}
	
	public static void ShowMessageUI() {
		// Opens the SMS composer with the invitation text filled in.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent
				.putExtra(
						"sms_body",
						"I invite you to play Cats vs Dogs Slots! Spin the reels for a chance to win big!");
		sendIntent.setType("vnd.android-dir/mms-sms");
		CYWUtil.GetInstance().GetContext().startActivity(sendIntent);
	}

	
	public static boolean IsLanguageSpanish() {
		// matches needs the whole string to match, so only the language code es counts.
		return Locale.getDefault().getLanguage().matches("es");
	}
	
	/**
	 * Receipts are kept in files/receipt/Receipts.txt, joined by " , ". The method returns true
	 * when the receipt text is already in the file; otherwise it appends the receipt and returns
	 * false.
	 */
	public static boolean IsReceiptStored(String receipt) {

		File localPath = CYWUtil.GetInstance().GetContext().getFilesDir();
		String seperator = " , ";
		File dir = new File(localPath.getAbsolutePath() + "/receipt");
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, "Receipts.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A file created just now gets no leading separator: a first receipt A is written as
			// A, and a later B makes it A , B.
			seperator = "";
		}
		String currentString = "";
		try {
			BufferedReader bufferReader = new BufferedReader(new FileReader(file));
			StringBuilder stringBuilder = new StringBuilder("");
			String read;

			while ((read = bufferReader.readLine()) != null) {
				// Lines are joined without any separator, so the file reads back as one string.
				stringBuilder.append(read);
			}
			currentString = stringBuilder.toString();
			bufferReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// contains is a substring test over the whole joined text.
		if (!currentString.contains(receipt)) {
			try {

				String _receipt = currentString + seperator + receipt;
				// FileWriter without append truncates the file, so the whole joined string is
				// written again.
				FileWriter fileWriter = new FileWriter(file);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

				bufferedWriter.write(_receipt);

				bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;

		}

		return true;
	}
	
private static void TextCallBack(final String data){
		
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				nativeTextCallBack(data);
			 }
		});
	}
	
	/**
	 * Shows a dialog with a text field. The first button sends the typed text to native code
	 * through TextCallBack and then shows a thank-you dialog; the second button only closes it.
	 */
	public static void UserSupportDialogueBox(final String title, final String body, final String button1,
			final String button2) 
	{
		
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				 
				 AlertDialog.Builder alert = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());

					alert.setTitle(title);
					alert.setMessage(body);

					// Set an EditText view to get user input 
					final EditText input = new EditText(CYWUtil.GetInstance().GetContext());
					alert.setView(input);

					alert.setPositiveButton(button1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						String value = input.getText().toString();
						
						TextCallBack(value);
						
						AlertDialog.Builder alert = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());
						alert.setMessage("Thank you for your valuable feedback");
						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						alert.show();
						}
					});
	
					alert.setNegativeButton(button2, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					});
	
					alert.show();
			 }
		});
		
		
		
	}
	
	/**
	 * The dialog cannot be cancelled by back or by an outside tap, so its one button, which opens
	 * url, is the only way to close it.
	 */
	public static void ShowUpdateAlert(final String title, final String msg, final String button,
			final String url) {

		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				 
				 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext());

					alertDialogBuilder.setTitle(title);
			 
					// set dialog message
					alertDialogBuilder
							.setMessage(msg)
							.setCancelable(false)
							.setIcon(R.drawable.icon)
							.setNeutralButton(button, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									OpenURL(url);
								}
							});
			 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
			 
						// show it
						alertDialog.show();
			 }
		});
	}
	
	/**
	 * Returns the length in whole seconds, truncated, so 2500 ms gives 2; a missing file gives 0.
	 * The player and stream are released even when prepare throws, and that exception still
	 * reaches the caller.
	 */
	public static long getAudioDuration(String fileName) throws UnsupportedAddressTypeException, IOException {
	    long audioLength = 0;
	    
	    File _file = new File(fileName);
	    if(_file.exists()) {
	        FileInputStream fs = new FileInputStream(_file);
	        MediaPlayer mp = new MediaPlayer();
	        try {
	            FileDescriptor fd = fs.getFD();
	            mp.setDataSource(fd);
	            mp.prepare();
	            audioLength = mp.getDuration() / 1000;
	        } finally {
	            mp.release();
	            fs.close();
	        }
	    }
	    
	    return audioLength;
	}
	
	/**
	 * YES calls QuitGame and NO only closes the dialog. Resource and inflate errors raised while
	 * showing are swallowed, so the alert may simply not appear.
	 */
	public static void ShowQuitAlert(){
		
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable() {
			 public void run() {
				 
				 AlertDialog ad = new AlertDialog.Builder(CYWUtil.GetInstance().GetContext())
				 .setTitle("QUIT GAME")
				 .setMessage("Are you sure you want to quit this game?")
				 .setPositiveButton("YES", new DialogInterface.OnClickListener() {

				 @Override
					public void onClick(DialogInterface dialog, int which) {
				 	CatsVsDogsActivity.QuitGame();
					}

				 })
				 .setNegativeButton("NO", 
				 new DialogInterface.OnClickListener() {

				 @Override
				 public void onClick(DialogInterface dialog, int which) {

				 }

				 }).create();
				 if (ad != null)
				 {
					 try
					 {
						 ad.show();
					 }
					 catch (Resources.NotFoundException e)
					 {
					 }
					 catch (InflateException e)
					 {
					 }
				 }
			 }
			
		});
		
		
			 
	}
}
