package com.core.carp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.core.carp.guide.SplashActivity;
import com.core.carp.ui.ImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: launcher screen, first-run guide, then the home screen filled from the server. */
public class StartTest extends AppTest {

	@Test
	public void launcherLeadsThroughTheGuideOnceToTheHomeScreen() {
		ImageActivity image = start(ImageActivity.class, null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Activity main = follow(image);
		assertTrue(main instanceof MainActivity);
		assertTrue(main.isFinishing());
		Activity guide = follow(main);
		assertTrue(guide instanceof SplashActivity);
		click(guide, R.id.btn_guide_start);
		Activity home = follow(guide);
		assertFalse(home.isFinishing());
		// the current account's rate (the last of the server's rate list) and the month plan's top rate
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("6.02")
				&& texts(home.getWindow().getDecorView()).contains("10.00"));

		ImageActivity again = start(ImageActivity.class, null);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(follow(again).isFinishing());
	}
}
