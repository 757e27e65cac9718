// Replacement for the crash trace library: an uncaught exception's stack trace is kept in a
// "<time>.stacktrace" file of the app's files dir, then the previous handler runs. The collector
// url is not contacted here.
package com.nullwire.trace;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ExceptionHandler {

	/**
	 * The stub's register returns nothing, unlike the library's, which returns whether earlier
	 * traces were found.
	 */
	public static void register(Context context, String url) {
		File dir = context.getFilesDir();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof TraceWriter) {
			((TraceWriter) current).dir = dir;
		} else {
			Thread.setDefaultUncaughtExceptionHandler(new TraceWriter(dir, current));
		}
	}

	private static class TraceWriter implements Thread.UncaughtExceptionHandler {
		volatile File dir;
		private final Thread.UncaughtExceptionHandler previous;

		TraceWriter(File dir, Thread.UncaughtExceptionHandler previous) {
			this.dir = dir;
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			try {
				PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".stacktrace")));
				e.printStackTrace(out);
				out.close();
			} catch (IOException ignored) {
				// the trace is lost; the previous handler still runs
			}
			if (previous != null) {
				previous.uncaughtException(thread, e);
			}
		}
	}
}
