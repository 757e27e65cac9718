// Stand-in for Google Maps v2 (no map service here): keeps map type, camera, markers and the
// click listeners. performMarkerClick/performInfoWindowClick deliver the taps a map would.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	/** The plain map view has only the normal type. */
	public void setMapType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/** null until the camera was first moved. */
	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, "m" + markers.size());
		markers.add(marker);
		return marker;
	}

	/**
	 * Maps' GoogleMap has no such list of markers.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** A tap on the marker: the listener, or if it does not consume the tap, the info window opens. */
	public void performMarkerClick(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			// Only the info window opens; by default Maps also centres the camera on the marker.
			marker.showInfoWindow();
		}
	}

	/** A tap on the marker's info window; only a shown window can be tapped. */
	public void performInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
