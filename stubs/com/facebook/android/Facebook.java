// Stand-in for the Facebook SDK (no sign-in service here): authorize signs in at once with a
// token made here, valid for 60 days.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	private static final long VALIDITY_MS = 60L * 24 * 60 * 60 * 1000;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	/** Expiry in epoch milliseconds; 0 never expires. */
	private long accessExpires;

	/**
	 * The app id is ignored here, even when null, whereas the SDK's constructor throws
	 * IllegalArgumentException without one.
	 */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + VALIDITY_MS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(VALIDITY_MS / 1000));
		listener.onComplete(values);
	}

	/** Sign-in completes inside authorize, so no activity result belongs to it. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
