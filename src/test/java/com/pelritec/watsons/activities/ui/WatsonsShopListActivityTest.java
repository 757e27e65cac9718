/*
 * Tests WatsonsShopListActivity, which lists stores from the local backend sorted and labelled by
 * distance from the current location. Each test begins as a fresh process, so no location is known
 * and the first screen opened registers the location listener. The first test uses the default
 * point and the hand-off to the map. The second feeds in a device fix and reopens the list to see
 * the new order and units.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatsonsShopListActivityTest {

	/** A fresh process: no known location, and the first screen starts the location listener. */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		TestSupport.startBackend();
	}

	static WatsonsShopListActivity open() {
		WatsonsShopListActivity a = Robolectric.buildActivity(WatsonsShopListActivity.class).setup().get();
		// The adapter is set only once the store list has arrived, so a non-null adapter marks the
		// end of loading.
		TestSupport.await(() -> list(a).getAdapter() != null);
		return a;
	}

	static ListView list(WatsonsShopListActivity a) {
		return (ListView) a.findViewById(R.id.mudo_map_listview);
	}

	static View row(ListView l, int position) {
		// Builds a row with no view to recycle, so each call returns a fresh view bound to that
		// position.
		return l.getAdapter().getView(position, null, l);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void storesNearTheDefaultPointAndOkOpensTheMap() {
		WatsonsShopListActivity a = open();
		ListView l = list(a);
		assertEquals(4, l.getAdapter().getCount());
		View first = row(l, 0);
		assertEquals("Kadıköy Mağazası", text(first, R.id.shop_name));
		assertEquals("Caferağa Mah. Moda Cad. No:12, Kadıköy, İstanbul", text(first, R.id.shop_addr));
		assertEquals("2km", text(first, R.id.shop_distance));
		// Tapping a row asks for confirmation in an AlertDialog before the list is left.
		first.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's work is queued on the main looper; idling runs it, so the map
		// intent has been started by the next line.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsMapActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("list", i.getStringExtra("from"));
		assertEquals("1", i.getStringExtra("shopId"));
		assertEquals("Kadıköy Mağazası", i.getStringExtra("name"));
		assertEquals(40.9903, i.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(29.0290, i.getDoubleExtra("lon", 0), 1e-9);
	}

	@Test
	public void deviceFixOrdersStoresAndShowsMetresUnderOneKm() {
		// This first screen exists only so that its location listener is registered before the fix
		// is simulated.
		open();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.04);
		fix.setLongitude(29.0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// Runs the queued delivery of the simulated fix to the listener.
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = list(open());
		assertEquals("Beşiktaş Mağazası", text(row(l, 0), R.id.shop_name));
		// 702 m is under 1 km, so it is shown in metres; the next store is 1 km or more away, so
		// it switches to km.
		assertEquals("702m", text(row(l, 0), R.id.shop_distance));
		assertEquals("1km", text(row(l, 1), R.id.shop_distance));
	}
}
