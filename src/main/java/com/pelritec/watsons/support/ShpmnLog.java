/*
 * Thin wrappers over android.util.Log whose calls do nothing when BuildConfig.DEBUG is false.
 */
package com.pelritec.watsons.support;

import android.util.Log;

import com.pelritec.watsons.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class ShpmnLog {

	public static void v(String tag, String msg) {
		// Callers still build the message string before this check, because Java evaluates
		// arguments first.
		if (BuildConfig.DEBUG) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.e(tag, msg);
	}
}
