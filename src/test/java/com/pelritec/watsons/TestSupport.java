/*
 * Gathers helpers the app tests share: a shadow geocoder and a reflective reset of singletons. It
 * also provides switches for no network and for an unreachable or session-rejecting server, a
 * backend start, and a polling wait that drives the main looper.
 */
package com.pelritec.watsons;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test helper: starts the backend replacement and waits for the app's background tasks. */
public final class TestSupport {

	/** The device's geocoder: the address at a point lies at that point, in the locality set here. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so one value serves every geocoder. Set it before the app geocodes; if left
		 * null, the locality is null.
		 */
		public static String locality;

		/**
		 * Always returns one address, whatever maxResults asks for.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.getDefault());
			a.setLatitude(latitude);
			a.setLongitude(longitude);
			a.setLocality(locality);
			return Collections.singletonList(a);
		}
	}

	private TestSupport() {
	}

	/** Clears the app's process-wide singletons, as a new process starts without them. */
	public static void freshProcess() throws Exception {
		// Each entry names a class under the app's package and one of its static fields. Renaming
		// either makes Class.forName or getDeclaredField throw, and setting null this way works
		// only on static fields.
		for (String s : new String[] { "support.Subroutines:instance", "support.AppProgressControler:controller",
				"location.DefaultLocationListener:listener" }) {
			Field f = Class.forName("com.pelritec.watsons." + s.split(":")[0]).getDeclaredField(s.split(":")[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** The no-network alert's text. */
	public static final String NO_NETWORK = "Hata! Lütfen internet bağlantınızı kontrol edin.";

	/** The device has no network. */
	public static void noNetwork() {
		// Utils.isNetworkAvailable reads a null active network as no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** A server on loopback that answers every request with 401, as the server answers a session it rejects. */
	public static HttpServer sessionRejectingServer() throws IOException {
		// Port 0 lets the system choose a free port, which getAddress() then reports. A backlog of
		// 0 takes the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			// A length of -1 sends the headers with no body.
			ex.sendResponseHeaders(401, -1);
			ex.close();
		});
		s.start();
		return s;
	}

	/** Runs body while loopback requests, with no proxy exceptions, go to the closed proxy and fail. */
	public static void withServerUnreachable(Runnable body) {
		String direct = System.getProperty("http.nonProxyHosts");
		// An empty list takes loopback out of the proxy exceptions, so requests to it go through
		// the proxy.
		System.setProperty("http.nonProxyHosts", "");
		try {
			body.run();
		} finally {
			// Restores the earlier value even when body throws.
			System.setProperty("http.nonProxyHosts", direct);
		}
	}

	public static void startBackend() {
		backend.BackendServer.start();
	}

	/** Runs the main looper until the condition holds, as the app's AsyncTasks finish on their own threads. */
	public static void await(BooleanSupplier condition) {
		// Uses a 15 s wall-clock deadline. Each pass runs due main-looper work, such as
		// onPostExecute posted by a finished task, before checking the condition.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// Gives background threads time to run. If interrupted, the thread keeps its
				// interrupt flag and the loop goes on.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not reached in time");
	}
}
