/*
 * Splash screen that records the device id, the first-start date and the logout state in "PREF",
 * then registers with GCM if no registration id exists. After three seconds it opens MainActivity
 * and finishes itself.
 */
package com.pelritec.watsons.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;

import com.google.android.gcm.GCMRegistrar;
import com.pelritec.watsons.R;
import com.pelritec.watsons.support.Constants;
import com.pelritec.watsons.support.DateManager;
import com.pelritec.watsons.support.ShpmnLog;

import java.util.Calendar;

public class SplashScreenActivity extends BaseActivity {

	private boolean isFirstShow = true;
	private boolean isLogout = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.watsons_splash);

		// Stored as device_id, which base activities read back from the same preferences.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		ShpmnLog.v(getClass().getSimpleName(), "deviceId : "+deviceId);
		SharedPreferences settings = getSharedPreferences("PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("device_id", deviceId);

		if(settings.getBoolean("first_start_up", true)){
			editor.putInt("count", 5);
			editor.commit();
			Calendar cal = Calendar.getInstance();
			long currtime = cal.getTimeInMillis();
			// This write is saved by the commit after the logout check, not the earlier one.
			editor.putLong("first_start_up_date", currtime);
		}else{
			ShpmnLog.v(getClass().getSimpleName(), "geçen gün ---> "+new DateManager().calcUsedDays(settings.getLong("first_start_up_date", 0)));
			isFirstShow = false ;
		}
		// A missing isLogout key counts as logged out, which also sets Constants.HAS_EXPIRED.
		if(settings.getBoolean("isLogout", true)){
			editor.putBoolean("isLogout", true);
			Constants.HAS_EXPIRED = true;
		}else{
			isLogout = false;
		}
		editor.commit();

		//GCM push notification
		GCMRegistrar.checkDevice(this);

		GCMRegistrar.checkManifest(this);


		// An empty registration id means the device is not yet registered.
		if (GCMRegistrar.getRegistrationId(this).equals("")) {

			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

			editor.putString("sender_id", "YOUR_GCM_SENDER_ID");
			editor.commit();

		} else {

			ShpmnLog.v("Registration---->", "Already registered");
		}

		Handler myHandler = new Handler();
		// After the 3000 ms delay, the runnable calls finish, so back never returns to the splash.
		myHandler.postDelayed(mMyRunnable, 3000L);

	}

	private Runnable mMyRunnable = new Runnable()
	{
		public void run()
		{

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();

		}
	};



}
