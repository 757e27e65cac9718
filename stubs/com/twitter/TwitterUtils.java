// Stand-in for the Twitter client (no service here): the sign-in token lives in the app's
// preferences; sendTweet refuses without it and otherwise records the tweet (no network).
package com.twitter;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwitterUtils {
	public static final String TOKEN_KEY = "oauth_token";
	private static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public static boolean isAuthenticated(SharedPreferences prefs) {
		return prefs.getString(TOKEN_KEY, null) != null;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		if (!isAuthenticated(prefs)) {
			throw new IllegalStateException("not signed in to Twitter");
		}
		Log.i("TwitterUtils", "tweet: " + msg);
		sent.add(msg);
	}

	/** The tweets sent so far, oldest first. */
	public static List<String> getSentTweets() {
		synchronized (sent) {
			return new ArrayList<String>(sent);
		}
	}
}
