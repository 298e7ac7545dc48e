/*
 * Checks the pages the engine opens. ShowWebView starts WebViewActivity in its own screen. The
 * support ticket, cross promo and like screen each place one WebView, held in the static
 * SupportTicketView.webView, on the game's content view. A page closes when its client is offered
 * a link ending in webViewCall; removal is posted to the main looper, so tests idle it before
 * looking.
 */
package com.rallevex.CatsVsDogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDisplay;

/** The pages that the engine shows over the game or in their own screen. */
public class WebViewsTest extends GameTest {

	@After
	public void closeView() {
		// The static view outlives a test, so one left open is closed here and can't leak into the
		// next.
		if (SupportTicketView.webView != null) {
			close();
		}
	}

	private static String shownUrl() {
		return shadowOf(SupportTicketView.webView).getLastLoadedUrl();
	}

	private static void close() {
		WebView view = SupportTicketView.webView;
		// The webViewCall link is not overridden; it closes the page instead, and the detach
		// happens once the looper runs.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://x/webViewCall"));
	}

	@Test
	public void webViewScreenLoadsUrl() {
		MiscManager.ShowWebView("http://help.example/faq");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The activity is built from the started intent, as Android would launch it.
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		assertEquals("http://help.example/faq", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void supportTicketShowsOverGameUntilWebViewCall() {
		MiscManager.ShowSupportTicket("http://help.example/ticket");
		WebView view = SupportTicketView.webView;
		assertEquals("http://help.example/ticket", shownUrl());
		// Its parent is android.R.id.content, so the page is layered over the game rather than in
		// a new screen.
		assertSame(activity.findViewById(android.R.id.content), view.getParent());
		// Other links stay blocked.
		assertEquals(true, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example"));
		close();
		engine();
		// After close, the field is cleared, the view is detached and MiscManager no longer
		// reports an active page.
		assertNull(SupportTicketView.webView);
		assertNull(view.getParent());
		assertFalse(MiscManager.IsWebViewActive());
	}

	@Test
	public void supportTicketMakesRoomForKeyboard() {
		MiscManager.ShowSupportTicket("http://help.example/ticket");
		engine();
		WebView view = SupportTicketView.webView;
		int height = view.getRootView().getHeight();
		// The keyboard leaves half the screen visible, then closes.
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// Example: for an 800-pixel root, the page is set to 400 while the keyboard is up, then
		// back to 800 when it closes.
		display.setHeight(height / 2);
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(height / 2, view.getLayoutParams().height);
		display.setHeight(height);
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(height, view.getLayoutParams().height);
	}

	@Test
	public void crossPromoShownAtOnce() {
		MiscManager.ShowCrossPromo("http://promo.example/new");
		assertEquals("http://promo.example/new", shownUrl());
	}

	@Test
	public void crossPromoWaitsForSupportTicket() {
		MiscManager.ShowSupportTicket("http://help.example/ticket");
		// A cross promo asked for while the ticket is open waits, and is loaded only after the
		// ticket closes.
		MiscManager.ShowCrossPromo("http://promo.example/new");
		assertEquals("http://help.example/ticket", shownUrl());
		close();
		engine();
		assertEquals("http://promo.example/new", shownUrl());
	}

	@Test
	public void likeScreenShownOverGame() {
		MiscManager.ShowLikeScreen("http://like.example/cats");
		assertEquals("http://like.example/cats", shownUrl());
		assertSame(activity.findViewById(android.R.id.content), SupportTicketView.webView.getParent());
	}
}
