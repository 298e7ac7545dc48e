package com.rallevex.CatsVsDogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.chayowo.cywjavalib.CYWUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class CatsVsDogsActivityTest {

	@Test
	public void startLoadsEngineAndInitsSettings() {
		CatsVsDogsActivity activity = Robolectric.buildActivity(CatsVsDogsActivity.class).setup().get();
		assertSame(activity, CYWUtil.GetInstance().GetContext());
		assertSame(activity, CatsVsDogsActivity.this_class);
		assertNotNull(MiscManager.GetInstance());
		MiscManager.SaveInteger("coins", 42);
		assertEquals(42, MiscManager.GetInteger("coins", 0));
		MiscManager.nativeTextCallBack("engine");
	}
}
