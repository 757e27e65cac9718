/*
 * Turns server date strings into day counts and relative-time text. Every method parses with the
 * private parse helper and compares the result with the current clock in milliseconds. An
 * unreadable date maps to a fixed fallback instead of throwing.
 */
package com.pelritec.watsons.support;

import android.content.Context;

import com.pelritec.watsons.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Day counts and relative texts for the server's "yyyy-MM-dd HH:mm:ss" dates.
 */
public class DateManager {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Whole days since the first start, e.g. 14 two weeks after it.
	 */
	public int calcUsedDays(long firstStartMillis) {
		// Integer division drops the partial day, so 13.9 days gives 13.
		return (int) ((System.currentTimeMillis() - firstStartMillis) / DAY);
	}

	/**
	 * Days until the end date, a started day counted whole: 2.5 days left gives 3. An unreadable
	 * date gives 0.
	 */
	public int getRemainingDay(String endDate) {
		try {
			long left = parse(endDate) - System.currentTimeMillis();
			// Dividing as a double keeps the fraction for ceil. An end date half a day past gives
			// ceil(-0.5), which is 0, and 1.5 days past gives -1.
			return (int) Math.ceil(left / (double) DAY);
		} catch (ParseException e) {
			Utils.shpmnPrintStackTrace(e);
			return 0;
		}
	}

	/**
	 * How long ago the date was in its largest whole unit, then R.string.once: 3 days back gives
	 * 3, gun_low_case_plural and once. An unreadable date gives "".
	 */
	public String getActivityRemainingDay(Context context, String date) {
		long seconds;
		try {
			seconds = (System.currentTimeMillis() - parse(date)) / 1000;
		} catch (ParseException e) {
			Utils.shpmnPrintStackTrace(e);
			return "";
		}
		// A date in the future gives negative seconds and lands in this branch.
		if (seconds < 60) return ago(context, seconds, R.string.saniye_low_case, R.string.saniye_low_case);
		long minutes = seconds / 60;
		if (minutes < 60) return ago(context, minutes, R.string.dakika_low_case, R.string.dakika_low_case);
		long hours = minutes / 60;
		if (hours < 24) return ago(context, hours, R.string.saat_low_case, R.string.saat_low_case_plural);
		long days = hours / 24;
		if (days < 30) return ago(context, days, R.string.gun_low_case, R.string.gun_low_case_plural);
		if (days < 365) return ago(context, days / 30, R.string.ay_low_case, R.string.ay_low_case_plural);
		return ago(context, days / 365, R.string.yil_low_case, R.string.yil_low_case_plural);
	}

	private String ago(Context context, long count, int one, int many) {
		// Only counts above 1 take the plural resource, so 0 and 1 both use the singular.
		return count + " " + context.getString(count > 1 ? many : one) + " " + context.getString(R.string.once);
	}

	private long parse(String date) throws ParseException {
		// A new SimpleDateFormat is made on each call because instances keep parse state and can't
		// be shared across threads. It parses in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
	}
}
