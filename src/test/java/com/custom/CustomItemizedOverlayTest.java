/*
 * Drives a real map activity under Robolectric. One overlay item is added, tapped to open its
 * balloon, and the balloon is clicked. With a shop id, the click starts the shop detail activity
 * carrying that id; with an empty id, it starts nothing.
 */
package com.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.ui.WatsonsShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomItemizedOverlayTest {
	private CustomMap map;

	private CustomItemizedOverlay<CustomOverlayItem> overlayWith(String shopId) {
		// Stored in the field so each test can read the activities it started.
		map = Robolectric.buildActivity(CustomMap.class, new Intent(RuntimeEnvironment.getApplication(), CustomMap.class))
				.setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		CustomItemizedOverlay<CustomOverlayItem> overlay = new CustomItemizedOverlay<CustomOverlayItem>(map,
				map.getResources().getDrawable(R.drawable.marker2), mapView);
		// GeoPoint takes microdegrees, so this point lies at 0.001 and 0.002 degrees.
		overlay.addOverlay(new CustomOverlayItem(new GeoPoint(1000, 2000), "Beşiktaş Mağazası", "Ortabahçe Cad.", "", shopId));
		mapView.getOverlays().add(overlay);
		return overlay;
	}

	private View balloonAfterTap(CustomItemizedOverlay<CustomOverlayItem> overlay) {
		// Index 0 is the only item. Finding the title through the map view shows the balloon was
		// attached there.
		assertTrue(overlay.onTap(0));
		TextView title = (TextView) overlay.getMapView().findViewById(R.id.balloon_item_title);
		assertEquals("Beşiktaş Mağazası", title.getText().toString());
		// Goes from the TextView to its LinearLayout, then to the balloon view holding it, which
		// takes the click.
		return (View) title.getParent().getParent();
	}

	@Test
	public void balloonTapOpensStoreDetail() {
		balloonAfterTap(overlayWith("2")).performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals(WatsonsShopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("shopId"));
	}

	@Test
	public void balloonOfItemWithoutShopIdOpensNothing() {
		balloonAfterTap(overlayWith("")).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
