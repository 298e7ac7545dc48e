/*
 * Fetches slot icons by URL and reuses a cached PNG when both the file and its stored version
 * match. Each icon's local path is reported to native code on the UI thread. Versions are kept in
 * MiscManager's preferences, keyed by image name.
 */
package com.rallevex.CatsVsDogs;

import com.chayowo.cywjavalib.CYWUtil;

import java.io.File;

public class SlotIconDownloader implements ResultListner{
	
	private static SlotIconDownloader instance = null;
	
	public static native void nativeIconImageCallBack(String path);
	
	/**
	 * DownloadImages passes this instance as the listener, so GetInstance must run first.
	 */
	public synchronized static SlotIconDownloader GetInstance(){
		if (instance == null) {
			instance = new SlotIconDownloader();
		}
		return instance;
	}
	
	private static void IconImageCallBack(final String path){
		((CatsVsDogsActivity) CYWUtil.GetInstance().GetContext()).runOnUiThread(new Runnable(){
			 public void run() {
				 nativeIconImageCallBack(path);
			 }
		});
	}

	@Override
	public void onResultsSucceeded(String result) {
		IconImageCallBack(result);
	}
	
	public static boolean ImageExistAtPath(String path){
		File file = new File(path);
		return file.exists();
	}
	
	public static boolean ImageAtCurrentVersion(String Name, String version){
		// A name whose version was never saved reads as "0".
		return MiscManager.GetString(Name, "0").contentEquals(version);
	}
	
	/**
	 * url and version are parallel arrays; version[i] belongs to url[i].
	 */
	public static void DownloadImages(String[] url, String[] version){
		for (int i = 0; i < url.length; i++) {
			PerformSelectorInBackground task = new PerformSelectorInBackground();
			task.setOnResultsListener(instance);
			String[] imageURL = new String[2];
			imageURL[0] = url[i];
			int slashIndex = imageURL[0].lastIndexOf("/");
            int dotIndex = imageURL[0].lastIndexOf(".");
			// The name is the text between the last slash and the last dot, so .../icons/cat.png
			// gives cat; a URL with no dot after its last slash makes substring throw.
			String imageName = imageURL[0].substring(slashIndex+1, dotIndex);
			imageURL[1] = imageName;
			File localPath = CYWUtil.GetInstance().GetContext().getFilesDir();
			String imagePath = localPath.getAbsolutePath() + "/dictionary/" + imageName + ".png";
			if(ImageExistAtPath(imagePath) && ImageAtCurrentVersion(imageName, version[i])){
				IconImageCallBack(imagePath);
			}
			else {
				// The version is saved before the download finishes; if the download fails, the
				// missing file still forces a new download next time.
				MiscManager.SaveString(imageName, version[i]);
				task.execute(imageURL);
			}
		}
	}

}
