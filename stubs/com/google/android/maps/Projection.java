// Stand-in for Google Maps v1 (no map service here): maps a GeoPoint to view pixels, linearly
// around the view's centre at 256 * 2^zoom pixels per 360 degrees.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		double scale = 256 * Math.pow(2, mapView.zoom) / 360e6;
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - mapView.center.getLongitudeE6()) * scale);
		// y is linear in latitude here; the library's Mercator projection stretches it away from
		// the equator.
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - mapView.center.getLatitudeE6()) * scale);
		return out;
	}
}
