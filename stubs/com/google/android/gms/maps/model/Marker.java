// Stand-in for Google Maps v2 (no map service here): a marker kept by GoogleMap, with its info
// window state.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;
	private boolean infoWindowShown;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
