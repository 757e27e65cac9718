package com.pelritec.watsons;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: starts the backend replacement and waits for the app's background tasks. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startBackend() {
		backend.BackendServer.start();
	}

	/** Runs the main looper until the condition holds, as the app's AsyncTasks finish on their own threads. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not reached in time");
	}
}
