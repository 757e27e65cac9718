// Stand-in for Google Maps v1 (no map service here): sets the zoom of its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Not clamped here; the library clamps the level to 1 to 21.
		mapView.zoom = zoomLevel;
		mapView.invalidate();
		return mapView.zoom;
	}
}
