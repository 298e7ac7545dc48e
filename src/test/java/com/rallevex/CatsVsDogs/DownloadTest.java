/*
 * Runs a local HttpServer that logs each request as "METHOD path". It answers .png paths with the
 * app icon and every other path with "coins=500", and returns 404 for paths under /missing. The
 * tests drive MiscManager and SlotIconDownloader against this server, then check both the request
 * log and the callback lines the engine received.
 */
package com.rallevex.CatsVsDogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The engine's requests and image loads, served from 127.0.0.1. */
public class DownloadTest extends GameTest {
	private HttpServer server;
	private String host;
	/**
	 * Requests are kept in arrival order, such as "POST /bonus". Their count shows whether a
	 * download went to the network or was skipped by the icon cache.
	 */
	private final List<String> requests = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		// Port 0 lets the OS pick a free port, which is read back into host below, so parallel
		// runs don't clash. A backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(exchange.getRequestMethod() + " " + path);
			byte[] body = path.endsWith(".png") ? png : "coins=500".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			// A /missing path ending in .png still gets a valid PNG body with its 404. The failure
			// test therefore shows that the status alone stops the callback, not an unreadable
			// body.
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		// Background work runs at once, so a test sees when a load has ended.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void httpRequestPostsAndSendsBody() {
		MiscManager.HttpRequest(host + "/bonus", "bonus");
		assertEquals("[POST /bonus]", requests.toString());
		assertTrue(engine().contains("nativeHttpRequestCallBack(bonus, coins=500)"));
	}

	@Test
	public void httpRequestToClosedPortSendsError() throws Exception {
		int port;
		// The socket is bound and closed at once, so nothing listens on that port when the request
		// is sent and the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		MiscManager.HttpRequest("http://127.0.0.1:" + port + "/bonus", "bonus");
		assertTrue(engine().contains("nativeHttpRequestCallBack(bonus, ERROR)"));
	}

	@Test
	public void adImageIsSavedAndReported() {
		MiscManager.LoadAdImageInBackground(host + "/ads/banner.png", "banner");
		File image = new File(activity.getFilesDir(), "dictionary/banner.png");
		// A non-empty file proves the body was written to the files directory, not only decoded in
		// memory.
		assertTrue(image.length() > 0);
		assertTrue(engine().contains("nativeAdImageCallBack(" + image.getAbsolutePath() + ")"));
	}

	@Test
	public void failedDownloadCallsNothingBack() {
		MiscManager.LoadAdImageInBackground(host + "/missing.png", "missing");
		SlotIconDownloader.DownloadImages(new String[] {host + "/missing/slot9.png"}, new String[] {"1"});
		// A body that is no image decodes to null, as on a device, and leaves no cached icon, so
		// the next call downloads it again.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String[] broken = {host + "/icons/slot8.txt"};
		SlotIconDownloader.DownloadImages(broken, new String[] {"1"});
		SlotIconDownloader.DownloadImages(broken, new String[] {"1"});
		// Four requests: missing.png, missing/slot9.png, and slot8.txt twice, because a failed
		// decode leaves nothing to cache.
		assertEquals(4, requests.size());
		// "CallBack" matches every native callback name, so this proves none of the three kinds
		// fired.
		assertFalse(engine().contains("CallBack"));
	}

	@Test
	public void slotIconsAreCachedByVersion() {
		String[] url = {host + "/icons/slot7.png"};
		String icon = new File(activity.getFilesDir(), "dictionary/slot7.png").getAbsolutePath();
		SlotIconDownloader.DownloadImages(url, new String[] {"1"});
		assertTrue(engine().contains("nativeIconImageCallBack(" + icon + ")"));
		// Sequence traced: version "1" fetches (1 request), the same version again comes from
		// cache (still 1), and version "2" fetches anew (2). Every call still reports the icon, so
		// three callbacks come from two requests.
		assertEquals(1, requests.size());
		SlotIconDownloader.DownloadImages(url, new String[] {"1"});
		assertEquals(1, requests.size());
		SlotIconDownloader.DownloadImages(url, new String[] {"2"});
		assertEquals(2, requests.size());
		assertEquals(3, engine().split("nativeIconImageCallBack").length - 1);
	}
}
