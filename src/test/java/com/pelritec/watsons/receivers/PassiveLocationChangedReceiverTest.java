package com.pelritec.watsons.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassiveLocationChangedReceiverTest.DeviceGeocoder.class)
public class PassiveLocationChangedReceiverTest {

	/** The device's geocoder: every point lies in the locality set here. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static String locality;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.getDefault());
			a.setLatitude(latitude);
			a.setLongitude(longitude);
			a.setLocality(locality);
			return Collections.singletonList(a);
		}
	}

	@Test
	public void passiveFixIsSentAndItsCityStored() throws Exception {
		for (String c : new String[] { "location.DefaultLocationListener:listener", "support.Subroutines:instance" }) {
			Field f = Class.forName("com.pelritec.watsons." + c.split(":")[0]).getDeclaredField(c.split(":")[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		TestSupport.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("PREF", 0);
		prefs.edit().putString("session_id", "s1").putString("device_id", "passive-dev").putBoolean("is_contacts_saved", true).commit();
		Robolectric.buildActivity(WatsonsPolicyActivity.class).setup();
		List<PendingIntent> passive = shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdatePendingIntents(LocationManager.PASSIVE_PROVIDER);
		assertEquals(1, passive.size());
		assertTrue(prefs.getBoolean("isPassiveLocUpdateRequested", false));

		DeviceGeocoder.locality = "İstanbul";
		Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
		fix.setLatitude(41.0082);
		fix.setLongitude(28.9784);
		passive.get(0).send(app, 0, new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, fix));
		TestSupport.await(() -> prefs.contains("city_id"));
		assertEquals("34", prefs.getString("city_id", null));
		assertEquals("İstanbul", prefs.getString("city_name", null));
		JSONObject sent = backend.BackendServer.location("passive-dev");
		assertEquals(41.0082, sent.getDouble("lat"), 0);
		assertEquals(28.9784, sent.getDouble("lon"), 0);
		assertEquals("a", sent.getString("appState"));
	}
}
