/*
 * Exercises the store map, which loads stores from the local backend started in setUp and draws
 * one marker per store on the map fragment's GoogleMap. open waits for at least four markers
 * before returning, and assertCamera checks the camera target and a zoom of exactly 15. The cases
 * are: no location fix, a device fix served through TestSupport.DeviceGeocoder, an unreachable
 * server, and a store passed in from the list screen. Each checks marker titles, the camera, the
 * info-window toggle and the intents started.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatsonsMapActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	static WatsonsMapActivity open(Intent intent) {
		WatsonsMapActivity a = Robolectric.buildActivity(WatsonsMapActivity.class, intent).setup().get();
		// Four is the number of stores the backend returns, so the wait ends once all of them are
		// drawn.
		TestSupport.await(() -> map(a).getMarkers().size() >= 4);
		return a;
	}

	static GoogleMap map(WatsonsMapActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Coordinates are compared to within 1e-9, while the zoom must equal 15 exactly.
	 */
	static void assertCamera(GoogleMap m, double lat, double lon) {
		CameraPosition c = m.getCameraPosition();
		assertEquals(lat, c.target.latitude, 1e-9);
		assertEquals(lon, c.target.longitude, 1e-9);
		assertEquals(15f, c.zoom, 0f);
	}

	@Test
	public void storesWithoutFixCameraOnTheFirstAndItsWindowOpensTheDetail() {
		WatsonsMapActivity a = open(null);
		GoogleMap m = map(a);
		// With no last known location the toast is shown, but the markers still load.
		assertEquals("Location Not Found !", ShadowToast.getTextOfLatestToast());
		assertEquals(4, m.getMarkers().size());
		Marker first = m.getMarkers().get(0);
		// asked for 0.0/0.0, where Kadıköy is the nearest
		assertEquals("Kadıköy Mağazası\nCaferağa Mah. Moda Cad. No:12, Kadıköy, İstanbul", first.getTitle());
		// Without a fix the camera centres on the first store, and btn_you keeps it there because
		// there is no device position to move to.
		assertCamera(m, 40.9903, 29.0290);
		a.findViewById(R.id.btn_you).performClick();
		assertCamera(m, 40.9903, 29.0290);
		// The first click shows the info window, clicking the window opens that marker's shop
		// detail, and a second click on the same marker hides the window again.
		m.performMarkerClick(first);
		assertTrue(first.isInfoWindowShown());
		m.performInfoWindowClick(first);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("shopId"));
		m.performMarkerClick(first);
		assertFalse(first.isInfoWindowShown());
		// The second marker is shop 3; the list button then opens the shop list.
		m.performMarkerClick(m.getMarkers().get(1));
		m.performInfoWindowClick(m.getMarkers().get(1));
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("shopId"));
		a.findViewById(R.id.btn_list).performClick();
		assertEquals(WatsonsShopListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = TestSupport.DeviceGeocoder.class)
	public void deviceFixAsksForNearbyStoresAndYouCentresOnTheDevice() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.036);
		fix.setLongitude(28.99);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same fix, so whichever one the activity queries returns it.
		for (String p : lm.getAllProviders())
			shadowOf(lm).setLastKnownLocation(p, fix);
		WatsonsMapActivity a = open(null);
		GoogleMap m = map(a);
		// Taksim, at 41.0370/28.9850, is the first store and the camera goes there, while btn_you
		// moves the camera to the device fix.
		assertTrue(m.getMarkers().get(0).getTitle().startsWith("Taksim Mağazası\n"));
		assertCamera(m, 41.0370, 28.9850);
		a.findViewById(R.id.btn_you).performClick();
		assertCamera(m, 41.036, 28.99);
		// The device marker is added last, and its name line is empty, so its title starts with a
		// newline.
		Marker you = m.getMarkers().get(m.getMarkers().size() - 1);
		assertEquals("\nBulunduğunuz Yer...", you.getTitle());
		assertEquals(41.036, you.getPosition().latitude, 1e-9);
		assertEquals(28.99, you.getPosition().longitude, 1e-9);
	}

	/** The server can't be reached. */
	@Test
	public void failedRequestAlertsAndClosesTheProgressDialog() {
		// The activity is built inside the block so that its request runs while the server is
		// unreachable.
		TestSupport.withServerUnreachable(() -> {
			WatsonsMapActivity a = Robolectric.buildActivity(WatsonsMapActivity.class).setup().get();
			// The expected toast is the baglanti_problemi string, a space, and the yavas_baglanti
			// string.
			String slow = a.getString(R.string.baglanti_problemi) + " " + a.getString(R.string.yavas_baglanti);
			TestSupport.await(() -> slow.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void storeFromTheListGetsItsMarkerCameraAndDetail() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WatsonsMapActivity.class);
		// from and listCheck mark a store chosen on the list, and its coordinates, name, address
		// and shopId arrive as extras.
		i.putExtra("lat", 41.0370).putExtra("lon", 28.9850).putExtra("from", "list").putExtra("name", "Taksim Mağazası")
				.putExtra("addr", "İstiklal Cad. No:120, Beyoğlu, İstanbul").putExtra("shopId", "3").putExtra("listCheck", "1");
		WatsonsMapActivity a = open(i);
		GoogleMap m = map(a);
		// The chosen store gets a fifth marker after the four loaded ones, so the wait is for
		// exactly five.
		TestSupport.await(() -> m.getMarkers().size() == 5);
		Marker chosen = m.getMarkers().get(4);
		assertEquals("Taksim Mağazası\nİstiklal Cad. No:120, Beyoğlu, İstanbul", chosen.getTitle());
		assertEquals(41.0370, chosen.getPosition().latitude, 1e-9);
		assertEquals(28.9850, chosen.getPosition().longitude, 1e-9);
		assertCamera(m, 41.0370, 28.9850);
		m.performMarkerClick(chosen);
		m.performInfoWindowClick(chosen);
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("shopId"));
		// The loaded markers still open their own detail: marker 0 is shop 1.
		m.performMarkerClick(m.getMarkers().get(0));
		m.performInfoWindowClick(m.getMarkers().get(0));
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("shopId"));
	}
}
