package com.pelritec.watsons.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DeviceGeocoder.class)
public class PassiveLocationChangedReceiverTest {

	@Test
	public void passiveFixIsSentAndItsCityStored() throws Exception {
		TestSupport.freshProcess();
		TestSupport.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		prefs.edit().putString("session_id", "s1").putString("device_id", "passive-dev").putBoolean("is_contacts_saved", true).commit();
		Robolectric.buildActivity(WatsonsPolicyActivity.class).setup();
		List<PendingIntent> passive = shadowOf(app.getSystemService(LocationManager.class))
				.getLocationUpdatePendingIntents(LocationManager.PASSIVE_PROVIDER);
		assertEquals(1, passive.size());
		assertTrue(prefs.getBoolean("isPassiveLocUpdateRequested", false));

		TestSupport.DeviceGeocoder.locality = "İstanbul";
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
