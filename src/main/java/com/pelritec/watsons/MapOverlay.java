package com.pelritec.watsons;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class MapOverlay extends Overlay {

    MapController mc;

    GeoPoint p;

    Activity activity;

    MapView mapView;

    public MapOverlay(Activity _activity, GeoPoint _p) {
        activity = _activity;

        p = _p;

    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
                        long when) {
        // Draws the marker bitmap at p, decoding it again on every call.
        super.draw(canvas, mapView, shadow);

        try {
            Point screenPts = new Point();
            mapView.getProjection().toPixels(p, screenPts);

            Bitmap bmp = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.marker2);

            // The bitmap's top-left sits 50 pixels above the point. For example, a point at (100,
            // 300) draws at (100, 250).
            canvas.drawBitmap(bmp, screenPts.x, screenPts.y - 50, null);

        } catch (Exception e) {
            // Errors are printed so that a failed draw does not break the map.
            System.out.println(e.toString());
        }

        // Returning true asks the map to draw again right away.
        return true;
    }

}
