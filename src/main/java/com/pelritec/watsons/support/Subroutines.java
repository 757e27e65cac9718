/*
 * A lazily created singleton holding flags plus the latest and last-sent locations. Screens and
 * location code read and write its plain fields directly.
 */
package com.pelritec.watsons.support;

import android.location.Location;

/**
 * Process-wide state shared by the screens and the location code.
 */
public class Subroutines {

	/**
	 * TestSupport.freshProcess resets this field by name through reflection, so renaming it breaks
	 * that helper.
	 */
	private static Subroutines instance = null;

	/**
	 * True when the process starts, so the first activity runs its startup block.
	 */
	public boolean didReceiveMemoryWarning = true;
	public boolean isLanguageChanged = false;
	public boolean isAppProgressAlertShown = false;
	public boolean isSyncDone = false;
	public boolean isLocationFinderStarted = false;

	private Location location = null;
	private Location lastPushLocation = null;

	public static synchronized Subroutines getInstance() {
		if (instance == null) {
			instance = new Subroutines();
		}
		return instance;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * The last fix sent to the server, null until one is sent.
	 */
	public Location getLastPushLocation() {
		return lastPushLocation;
	}

	/**
	 * MainActivityTest sets this to null before sending fixes, so the first fix counts as new.
	 */
	public void setLastPushLocation(Location lastPushLocation) {
		this.lastPushLocation = lastPushLocation;
	}
}
