/*
 * Base for the Robolectric tests. Before each test it replaces System.out with a buffer and
 * launches CatsVsDogsActivity through its full lifecycle. Afterwards it restores the output and
 * clears the static singletons by reflection. Subclasses read the buffer through engine().
 */
package com.rallevex.CatsVsDogs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/** Launches the game as Android does and keeps what the engine stand-in prints. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected CatsVsDogsActivity activity;
	private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void startGame() {
		out = System.out;
		// Autoflush pushes each print into the buffer at once. The swap must come before launch so
		// that output during onCreate is caught.
		System.setOut(new PrintStream(engine, true));
		activity = Robolectric.buildActivity(CatsVsDogsActivity.class).setup().get();
	}

	/** Static fields outlive a Robolectric test: forget what the start sets up, as a new process would. */
	@After
	public void endGame() throws Exception {
		System.setOut(out);
		forget(MiscManager.class, "sharedPreferences");
		forget(MiscManager.class, "instance");
		forget(SlotIconDownloader.class, "instance");
	}

	private static void forget(Class<?> type, String name) throws Exception {
		// If a field is renamed, getDeclaredField throws NoSuchFieldException and every test fails
		// in @After.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The lines that the engine was handed, once the UI thread has run what was posted. */
	protected String engine() {
		// Work posted to the main looper, such as results of background loads, runs only when it
		// idles. Reading the buffer first would miss it.
		shadowOf(Looper.getMainLooper()).idle();
		return engine.toString();
	}
}
