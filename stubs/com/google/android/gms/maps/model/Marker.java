// Stand-in for Google Maps v2 (no map service here): a marker kept by GoogleMap, with its id and
// info window state.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final String id;
	private boolean infoWindowShown;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options, String id) {
		position = options.position;
		title = options.title;
		this.id = id;
	}

	/** As a map names its markers: "m0", "m1", ... in the order they were added. */
	public String getId() {
		return id;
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
