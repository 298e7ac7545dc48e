/*
 * Launches the game once and checks what onCreate leaves behind: the same activity in CYWUtil and
 * in this_class, a preference round trip, and a native callback that shows up in the engine
 * output.
 */
package com.rallevex.CatsVsDogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chayowo.cywjavalib.CYWUtil;

import org.junit.Test;

/** Starts the game as Android launches it: mvn -B test -Dtest=CatsVsDogsActivityTest */
public class CatsVsDogsActivityTest extends GameTest {

	@Test
	public void startLoadsEngineAndSetsUpMiscManager() {
		assertSame(activity, CYWUtil.GetInstance().GetContext());
		assertSame(activity, CatsVsDogsActivity.this_class);
		MiscManager.SaveInteger("coins", 42);
		assertEquals(42, MiscManager.GetInteger("coins", 0));
		// The engine library answers for the native methods.
		MiscManager.nativeTextCallBack("started");
		assertTrue(engine().contains("nativeTextCallBack(started)"));
	}
}
