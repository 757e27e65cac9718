/*
 * Starts push registration with a sender id read from the app's "PREF" preferences, falling back
 * to a fixed default when none was stored.
 */
package com.pelritec.watsons.support;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * Asks the push service for a new registration id; the id arrives later through the push
 * receiver.
 */
public class C2dmRegistrationController {

	private Context context;

	public C2dmRegistrationController(Context context) {
		this.context = context;
	}

	/**
	 * Uses the sender id the start screen registered with.
	 */
	public void register() {
		String senderId = context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("sender_id", "YOUR_GCM_SENDER_ID");
		ShpmnLog.v(getClass().getSimpleName(), "registering for push with sender " + senderId);
		// Returns at once; the registration result comes back asynchronously.
		GCMRegistrar.register(context, senderId);
	}
}
