/*
 * Holds one process-wide Typeface in a static field, null until it is assigned.
 */
package com.pelritec.watsons.support;

import android.graphics.Typeface;

public class AppSessionHolder {

	public static Typeface font;
}
