/*
 * Starts the home screen, then lets an uncaught exception end a separate thread. It expects one
 * .stacktrace file holding that exception in the app's files directory. A pause and resume must
 * then send the home screen view a second time.
 */
package com.pelritec.watsons.activities;

import static org.junit.Assert.*;

import com.google.analytics.tracking.android.GoogleAnalytics;

import com.pelritec.watsons.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrashAndAnalyticsTest {
	@Test
	public void homeKeepsCrashTracesAndSendsItsViewOnEveryVisit() throws Exception {
		TestSupport.startBackend();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = home.get();

		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// join returns only after the thread has died, so the uncaught-exception handler has
		// already written its file.
		crashing.join();
		File[] traces = a.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
		assertEquals(1, traces.length);
		assertTrue(new String(Files.readAllBytes(traces[0].toPath())).contains("IllegalStateException: boom"));

		// Pausing and resuming sends the view again, giving two identical entries.
		home.pause().resume();
		assertEquals(Arrays.asList("Ana Sayfa", "Ana Sayfa"),
				GoogleAnalytics.getInstance(a).getTracker("GA_TRACKING_ID").getSentViews());
	}
}
