// Stand-in for Google Analytics (no service here): records the screen views sent; a null name
// is not sent.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
	private final List<String> views = new ArrayList<String>();

	public synchronized void sendView(String appScreen) {
		if (appScreen != null) {
			views.add(appScreen);
		}
	}

	/** The screen names sent so far, oldest first. */
	public synchronized List<String> getSentViews() {
		// The library's Tracker has no such method.
		return new ArrayList<String>(views);
	}
}
