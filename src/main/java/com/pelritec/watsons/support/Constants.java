/*
 * Holds device description values, a process-wide expiry flag, a permission list and enums shared
 * across the app.
 */
package com.pelritec.watsons.support;

import android.os.Build;

public class Constants {

	/**
	 * These Build fields are read once, when this class initialises.
	 */
	public static final String APP_DEVICE_MAKE = Build.MANUFACTURER;
	public static final String APP_DEVICE_MODEL = Build.MODEL;
	public static final String APP_DEVICE_OS_VERSION = Build.VERSION.RELEASE;

	/**
	 * Set when the user is logged out at start or the server rejects the session.
	 */
	public static boolean HAS_EXPIRED = false;

	public static final String[] FB_PERMISSIONS = { "publish_stream" };

	public enum ActivityType {
		Public, Me, Friend
	}

	public enum ConnectionErrorType {
		CONN_ERR_STANDART, CONN_ERR_SLOW_NETWORK, CONN_ERR_NO_NETWORK
	}
}
