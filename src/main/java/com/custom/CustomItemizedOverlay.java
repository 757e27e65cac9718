package com.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;
import com.pelritec.watsons.activities.ui.WatsonsShopDetailActivity;

import java.util.ArrayList;

/**
 * Balloon overlay whose items are held in m_overlays; tapping a balloon can open the shop detail
 * screen for that item.
 */
public class CustomItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<CustomOverlayItem> {

    private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();
    private Context c;
    private Activity act;

    public CustomItemizedOverlay(Activity activty, Drawable defaultMarker, MapView mapView) {
        super(boundCenter(defaultMarker), mapView);
        c = mapView.getContext();
        act = activty;
    }

    public void addOverlay(CustomOverlayItem overlay) {
        m_overlays.add(overlay);
        // The base overlay only re-reads size() and createItem() after populate(), so each change
        // must be followed by it or the marker will not appear.
        populate();
    }

    public void removeOverlay() {
        // Empties the list; populate() then leaves the overlay with no items.
        m_overlays.removeAll(m_overlays);
        populate();
    }

    @Override
    protected CustomOverlayItem createItem(int i) {
        return m_overlays.get(i);
    }

    @Override
    public void setShowDisclosure(boolean showDisclosure) {
        super.setShowDisclosure(showDisclosure);
    }

    @Override
    public void setShowClose(boolean showClose) {
        super.setShowClose(showClose);
    }

    @Override
    public int size() {
        return m_overlays.size();
    }

    @Override
    public boolean onBalloonTap(int index, CustomOverlayItem item) {
        // The shop id must not be null here. An empty id opens nothing, but the tap still counts
        // as handled.
        if (!item.getShopId().equals("")) {
            Intent i = new Intent(act, WatsonsShopDetailActivity.class);

            Bundle bundle = new Bundle();

            // The shop id is passed in the extras under the key "shopId".
            bundle.putString("shopId", item.getShopId());

            i.putExtras(bundle);

            act.startActivity(i);
        }
        return true;
    }

    @Override
    protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView() {
        return new CustomBalloonOverlayView<CustomOverlayItem>(getMapView()
                .getContext(), getBalloonBottomOffset());
    }
}
