// Stand-in for the GCM client (no push service here): no id ever arrives. getRegistrationId reads
// the id the app keeps ("registration_id" in "PREF", "" until stored); register only records the
// request under "gcm_sender_id" there.
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	/** Any device will do here. */
	public static void checkDevice(Context context) {
	}

	/** The push receiver is not checked here. */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("registration_id", "");
	}

	public static void register(Context context, String... senderIds) {
		String senders = String.join(",", senderIds);
		Log.i("GCMRegistrar", "registration requested for " + senders);
		context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("gcm_sender_id", senders).commit();
	}
}
