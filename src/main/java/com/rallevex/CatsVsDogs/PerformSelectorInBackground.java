/*
 * Downloads an image in the background, decodes it and saves it as a PNG under files/dictionary.
 * It then hands the saved path to a ResultListner on the UI thread. The first argument is the
 * image URL and the second the file stem. Any failure yields the string failed, which is never
 * passed on.
 */
package com.rallevex.CatsVsDogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.chayowo.cywjavalib.CYWUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class PerformSelectorInBackground extends AsyncTask<String, Void, String> {
	ResultListner listener;

	public void setOnResultsListener(ResultListner listener) {
		// Must be set before execute, because onPostExecute calls the listener on success.
		this.listener = listener;
	}

	protected void onPostExecute(String result) {
		Log.d("fbpic", "fbpic -> onPostExecute " + result);
		if (!result.equalsIgnoreCase("failed"))
			listener.onResultsSucceeded(result);
	}

	@Override
	protected String doInBackground(String... imageURL) {

		File localPath = CYWUtil.GetInstance().GetContext().getFilesDir();
		File dir = new File(localPath.getAbsolutePath() + "/dictionary");

		if (!dir.exists())
			dir.mkdirs();

		String imagePath = localPath.getAbsolutePath() + "/dictionary/" + imageURL[1] + ".png";

		Log.d("fbpic", "fbpic -> doInBackground " + imagePath);
		try {
			InputStream in = (InputStream) new URL(imageURL[0]).getContent();
			// decodeStream returns null for data it cannot decode; compress then throws, and the
			// inner catch treats that like any write error.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();

			String img = imageURL[1] + ".png";
			File file = new File(dir, img);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} catch (Exception e) {
				// A file left half written would be taken for a cached icon.
				file.delete();
				throw e;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("fbpic", "fbpic -> failed doInBackground");
			return "failed";
		}
		return imagePath;
	}
}
