// Stand-in for Google Maps v2 (no map service here): a support fragment whose view is the plain
// MapView of the v1 stand-in and whose GoogleMap keeps markers, camera and listeners.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.MapView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity());
	}

	public GoogleMap getMap() {
		// Never null here; Maps returns null until the fragment's view is ready.
		return map;
	}
}
