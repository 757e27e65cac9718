/*
 * Static helpers for connectivity, debug-only stack traces, address checks, rounding, dp
 * conversion and parsing server answers.
 */
package com.pelritec.watsons.support;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.pelritec.watsons.BuildConfig;
import com.pelritec.watsons.classes.Error;
import com.pelritec.watsons.ex.PelritecException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, the value is null, which reads as unavailable.
		return info != null && info.isConnected();
	}

	public static void shpmnPrintStackTrace(Throwable e) {
		if (BuildConfig.DEBUG) e.printStackTrace();
	}

	/**
	 * True for an http or https address, e.g. a scanned QR code holding a web link.
	 */
	public static boolean isUrl(String text) {
		// isNetworkUrl alone accepts any http or https prefix; the WEB_URL pattern then requires
		// the whole text to form an address.
		return URLUtil.isNetworkUrl(text) && Patterns.WEB_URL.matcher(text).matches();
	}

	/**
	 * Half-up rounding to the given number of decimal places: round(12.345, 2) is 12.35.
	 */
	public static double round(double value, int places) {
		// Going through Double.toString keeps 12.345 as written. By contrast, new
		// BigDecimal(12.345) would hold the binary value just below it and round to 12.34. NaN or
		// infinite values throw NumberFormatException.
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	public static int dpToPx(Activity act, int dp) {
		// Density is a float and Math.round rounds half up, so 3 dp at density 1.5 gives 4.5 and
		// then 5.
		return Math.round(dp * act.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns the answer as an object when its respCode is 200; any other code is thrown with an
	 * error entry carrying the code and the answer's message.
	 */
	public static JSONObject parseJson(String json) throws JSONException, PelritecException {
		JSONObject object = new JSONObject(json);
		// A missing respCode throws JSONException; a missing message becomes an empty string.
		// Error here is the app's class, imported over java.lang.Error.
		int code = object.getInt("respCode");
		if (code != 200) {
			ArrayList<Error> errors = new ArrayList<Error>();
			errors.add(new Error(code, object.optString("message")));
			throw new PelritecException(code, errors);
		}
		return object;
	}
}
