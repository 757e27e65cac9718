// Stand-in for Google Maps v1 (no map service here): a support FragmentActivity, so the map
// layout's SupportMapFragment (whose view is a MapView) opens in it.
package com.google.android.maps;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

public abstract class MapActivity extends FragmentActivity {
	protected abstract boolean isRouteDisplayed();

	/** The support library gives a fragment's id to a frame around its view: the map's MapView is inside. */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		View view = super.findViewById(id);
		if (!(view instanceof MapView) && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1
				&& ((ViewGroup) view).getChildAt(0) instanceof MapView) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (T) view;
	}
}
