/*
 * Reads, clears and saves the push registration id kept under "registration_id" in the private
 * "PREF" preferences.
 */
package com.pelritec.watsons.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelritec.watsons.support.C2dmRegistrationController;
import com.pelritec.watsons.support.ShpmnLog;

public class C2dmSync  {

	Context context;

	public C2dmSync(Context context) {
		super();
		this.context = context;
	}

	public String getRegistrationIdFromLocal() {
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		// Returns an empty string, not null, when nothing is stored.
		String registrationId = settings.getString("registration_id", "");
		ShpmnLog.v(getClass().getSimpleName(), registrationId);
		return registrationId;
	}

	public void removeRegistrationId() {
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clearing stores an empty string instead of removing the key, so
		// getRegistrationIdFromLocal returns "" afterwards.
		editor.putString("registration_id",	"");
		// commit writes synchronously, so the cleared value is on disk before a new registration
		// is started through C2dmRegistrationController.
		editor.commit();
		C2dmRegistrationController ppController = new C2dmRegistrationController(context);
		ppController.register();
	}

	public void saveRegistrationId(String registration_id) {
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("registration_id",	registration_id);
		editor.commit();
	}

}
