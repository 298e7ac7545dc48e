/*
 * Fills the screen with one WebView and loads whatever URL MiscManager.GetUrl holds when onCreate
 * runs.
 */
package com.rallevex.CatsVsDogs;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page that MiscManager.ShowWebView was given.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(MiscManager.GetUrl());
	}
}
