/*
 * Checks that CustomMap shows its MapView after setup.
 */
package com.custom;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomMapTest {

	/** CustomMap opens on the map layout with its MapView, whose own overlay list it keeps. */
	@Test
	public void customMapOpensWithMapView() {
		CustomMap a = Robolectric.buildActivity(CustomMap.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomMap.class)).setup().get();
		assertTrue(a.mapView.isShown());
		// Compares identity, not equality: overlays added through mapOverlays are the same ones
		// the map draws.
		assertSame(a.mapView.getOverlays(), a.mapOverlays);
	}
}
