/*
 * Opens WatsonsShopDetailActivity with a shopId extra and checks what the screen shows once the
 * store has loaded from the local backend. It covers the text fields, the dial and map intents,
 * the hidden hours row for a store without hours, and the behaviour when the server cannot be
 * reached. setUp brings up the backend before each test.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatsonsShopDetailActivityTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	/** Opened as the map's info window opens it. */
	static WatsonsShopDetailActivity open(String shopId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WatsonsShopDetailActivity.class);
		i.putExtra("shopId", shopId);
		WatsonsShopDetailActivity a = Robolectric.buildActivity(WatsonsShopDetailActivity.class, i).setup().get();
		// The store name stays empty until the load finishes, so a non-empty name marks the point
		// where the fields can be read.
		TestSupport.await(() -> text(a, R.id.shop_name).length() > 0);
		return a;
	}

	static String text(WatsonsShopDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheStoreAndPhoneOpensTheDialer() {
		WatsonsShopDetailActivity a = open("1");
		assertEquals("Kadıköy Mağazası", text(a, R.id.shop_name));
		assertEquals("Caferağa Mah. Moda Cad. No:12, Kadıköy, İstanbul", text(a, R.id.shop_address));
		assertEquals("10:00 - 22:00", text(a, R.id.shop_hours));
		assertEquals("Otopark yoktur.", text(a, R.id.shop_note));
		// Tapping the phone starts ACTION_DIAL, which puts the number into the dialer without
		// placing a call.
		a.findViewById(R.id.shop_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02163450012", dial.getDataString());
		a.findViewById(R.id.map_view).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsMapActivity.class.getName(), map.getComponent().getClassName());
		// The map is told it was opened from the list and receives the store id and coordinates;
		// lat is compared to within 1e-9.
		assertEquals("list", map.getStringExtra("from"));
		assertEquals("1", map.getStringExtra("shopId"));
		assertEquals(40.9903, map.getDoubleExtra("lat", 0), 1e-9);
	}

	/** The server can't be reached. */
	@Test
	public void failedLoadAlertsClosesTheDialogAndMapWaits() {
		// Everything inside runs with the server out of reach, so the activity's load fails
		// instead of returning a store.
		TestSupport.withServerUnreachable(() -> {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), WatsonsShopDetailActivity.class).putExtra("shopId", "1");
			WatsonsShopDetailActivity a = Robolectric.buildActivity(WatsonsShopDetailActivity.class, i).setup().get();
			// The expected toast is the two resource strings joined by a single space.
			String slow = a.getString(R.string.baglanti_problemi) + " " + a.getString(R.string.yavas_baglanti);
			TestSupport.await(() -> slow.equals(ShadowToast.getTextOfLatestToast()));
			// The progress dialog must close on failure as well, or it would stay over the screen.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			a.findViewById(R.id.map_view).performClick();
			// With no store loaded, the map tap starts nothing, so the map is never opened without
			// coordinates.
			assertNull(shadowOf(a).getNextStartedActivity());
		});
	}

	@Test
	public void hoursAreHiddenWhenTheStoreHasNone() {
		WatsonsShopDetailActivity a = open("3");
		// open() has already waited for the name, so the hours row is checked after the load and
		// not before it.
		assertEquals(View.GONE, a.findViewById(R.id.shop_hours).getVisibility());
	}
}
