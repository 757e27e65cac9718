/*
 * Draws a map holding one MapOverlay onto a canvas that records bitmap draws. It then compares the
 * recorded marker position and size with the projected pixel of the overlay's point.
 */
package com.pelritec.watsons;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.custom.CustomMap;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {
	@Test
	public void mapDrawsMarkerFiftyPixelsAboveProjectedPoint() {
		CustomMap map = Robolectric.buildActivity(CustomMap.class, new Intent(RuntimeEnvironment.getApplication(), CustomMap.class))
				.setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		GeoPoint point = new GeoPoint(1000, 2000);
		mapView.getOverlays().add(new MapOverlay(map, point));
		final float[] drawn = new float[4];
		// Only the last drawBitmap call survives in drawn, since each call overwrites the array.
		Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn[0] = left;
				drawn[1] = top;
				drawn[2] = bitmap.getWidth();
				drawn[3] = bitmap.getHeight();
			}
		};

		mapView.draw(canvas);

		Point p = mapView.getProjection().toPixels(point, null);
		// Keeps the point off centre, so a marker fixed to the centre can't pass.
		assertTrue(p.x != mapView.getWidth() / 2);
		assertEquals(p.x, drawn[0], 0f);
		// The marker's top sits 50 px above the point: a projected y of 300 gives a top of 250.
		// The marker bitmap must be 32 by 32.
		assertEquals(p.y - 50, drawn[1], 0f);
		assertEquals(32, drawn[2], 0f);
		assertEquals(32, drawn[3], 0f);
	}
}
