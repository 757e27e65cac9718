// Replacement for the map balloon library: a tap on an item shows the balloon made by
// createBalloonOverlayView over it on the MapView; a click on the balloon calls onBalloonTap.
package com.readystatesoftware.mapviewballoons;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private final int balloonBottomOffset;
	private BalloonOverlayView<Item> balloonView;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		// the part of the marker above its point
		balloonBottomOffset = Math.max(0, -defaultMarker.getBounds().top);
	}

	public MapView getMapView() {
		return mapView;
	}

	public int getBalloonBottomOffset() {
		return balloonBottomOffset;
	}

	/** The balloon of this stand-in has no disclosure icon. */
	public void setShowDisclosure(boolean showDisclosure) {
	}

	/** The balloon of this stand-in has no close button. */
	public void setShowClose(boolean showClose) {
	}

	/**
	 * This is abstract here, whereas the library gives a default balloon view.
	 */
	protected abstract BalloonOverlayView<Item> createBalloonOverlayView();

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	/** Shows the balloon for the item, standing on its point. */
	@Override
	public boolean onTap(final int index) {
		// Unlike the library, the stub does not animate the map toward the tapped item.
		final Item item = getItem(index);
		if (balloonView == null) {
			balloonView = createBalloonOverlayView();
			mapView.addView(balloonView);
		}
		balloonView.setData(item);
		balloonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		balloonView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		balloonView.setX(p.x - balloonView.getMeasuredWidth() / 2f);
		balloonView.setY(p.y - balloonView.getMeasuredHeight());
		return true;
	}
}
