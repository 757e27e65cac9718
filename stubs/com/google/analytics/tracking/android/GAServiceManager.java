// Stand-in for Google Analytics (no service here): nothing is dispatched.
package com.google.analytics.tracking.android;

public class GAServiceManager {
	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	/** No hits are queued here, so there is nothing to dispatch. */
	public void setDispatchPeriod(int seconds) {
	}
}
