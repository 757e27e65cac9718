// Stand-in for the Twitter sign-in screen (no service here): stores a token made here in the
// "PREF" preferences, sends the tweet of extra tweet_msg if any, and finishes.
package com.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PrepareRequestTokenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("PREF", MODE_PRIVATE);
		prefs.edit().putString(TwitterUtils.TOKEN_KEY, UUID.randomUUID().toString()).commit();
		String msg = getIntent().getStringExtra("tweet_msg");
		if (msg != null && msg.length() > 0) {
			try {
				TwitterUtils.sendTweet(prefs, msg);
			} catch (Exception e) {
				Log.e("PrepareRequestToken", "tweet not sent", e);
			}
		}
		finish();
	}
}
