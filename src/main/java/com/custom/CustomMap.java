package com.custom;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.pelritec.watsons.R;

import java.util.List;

/**
 * Map screen with built-in zoom controls, starting at zoom 16.
 */
public class CustomMap extends MapActivity {

    Drawable drawable;

    Drawable drawable2;

    CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay;

    CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay2;

    // Overlays shown on the map.
    List<Overlay> mapOverlays;

    MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.watsons_map);

        mapView = (MapView) findViewById(R.id.map);

        mapView.setBuiltInZoomControls(true);

        // This is the map's own overlay list, so overlays added to it are drawn.
        mapOverlays = mapView.getOverlays();

        mapView.getController().setZoom(16);

    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is shown on this map.
        return false;
    }

}
