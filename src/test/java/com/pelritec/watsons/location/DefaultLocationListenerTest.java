package com.pelritec.watsons.location;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.support.Subroutines;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultLocationListenerTest {

	private static Location fix(double lat) {
		Location l = new Location("network");
		l.setLatitude(lat);
		l.setLongitude(29.0);
		return l;
	}

	@Test
	public void onlyMovesOverHundredMetresOfASessionAreSent() throws Exception {
		TestSupport.freshProcess();
		TestSupport.startBackend();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
		prefs.edit().putString("device_id", "move-dev").putString("city_id", "34").commit();
		DefaultLocationListener listener = DefaultLocationListener.getInstance(RuntimeEnvironment.getApplication());
		Subroutines sub = Subroutines.getInstance();
		Location home = fix(41.0), near = fix(41.0008), far = fix(41.002);

		listener.onLocationChanged(home);
		assertSame(home, sub.getLocation());
		assertNull(sub.getLastPushLocation());

		prefs.edit().putString("session_id", "s1").commit();
		listener.onLocationChanged(home);
		assertSame(home, sub.getLastPushLocation());
		listener.onLocationChanged(near); // 89 m
		assertSame(near, sub.getLocation());
		assertSame(home, sub.getLastPushLocation());
		listener.onLocationChanged(far); // 222 m
		assertSame(far, sub.getLastPushLocation());
		TestSupport.await(() -> {
			JSONObject sent = backend.BackendServer.location("move-dev");
			return sent != null && sent.optDouble("lat") == 41.002;
		});
	}

	@Test
	public void fixWithoutAnAddressFindsNoCity() throws Exception {
		TestSupport.freshProcess();
		Subroutines.getInstance().setLocation(fix(41.0));
		boolean[] notFound = new boolean[1];
		new CityFinderTask(RuntimeEnvironment.getApplication(), new CityFinderTask.OnCityFoundListener() {
			public void onCityFound(String cityName, String cityId) {
			}

			public void onCityNotFound() {
				notFound[0] = true;
			}
		}).execute();
		TestSupport.await(() -> notFound[0]);
	}
}
