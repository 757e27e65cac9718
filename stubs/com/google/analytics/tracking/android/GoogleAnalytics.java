// Stand-in for Google Analytics (no service here): one instance per application, one Tracker
// per tracking id.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context app;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics(Context app) {
		this.app = app;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new application context gets a fresh instance with no trackers, whereas the library
		// keeps one singleton.
		if (instance == null || instance.app != app) {
			instance = new GoogleAnalytics(app);
		}
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
