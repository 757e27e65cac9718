/*
 * Launches the splash activity as the launcher would, then checks what a first start leaves in the
 * PREF shared preferences and in Constants.HAS_EXPIRED. It then drives the main looper's virtual
 * clock to show that the home screen opens only once three seconds have passed.
 */
package com.pelritec.watsons.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.pelritec.watsons.support.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	@Test
	public void firstStartStoresPrefsRequestsPushAndOpensHomeAfterThreeSeconds() {
		Context app = RuntimeEnvironment.getApplication();
		// Fixes the id the activity reads, so the stored device_id can be compared with a known
		// value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-splash");
		// Cleared before launch, so the later assertion shows that the activity itself set the
		// flag to true.
		Constants.HAS_EXPIRED = false;
		// Taken before the launch, so the stored first-start time must be equal to or later than
		// it.
		long before = System.currentTimeMillis();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreenActivity a = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

		SharedPreferences p = app.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		assertEquals("dev-splash", p.getString("device_id", null));
		// left for the home screen's terms dialog
		assertTrue(p.getBoolean("first_start_up", true));
		assertEquals(5, p.getInt("count", 0));
		assertTrue(p.getLong("first_start_up_date", 0) >= before);
		assertTrue(p.getBoolean("isLogout", false));
		assertTrue(Constants.HAS_EXPIRED);
		assertEquals("YOUR_GCM_SENDER_ID", p.getString("gcm_sender_id", null));

		// Idling 2900 ms and then 100 ms more brackets the 3000 ms delay: nothing has started just
		// before it, and exactly at it MainActivity starts and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
