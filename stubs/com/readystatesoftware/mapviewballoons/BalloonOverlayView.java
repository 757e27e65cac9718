// Replacement for the map balloon library: the balloon shown over a tapped item. A subclass
// builds its content (in its constructor, or in setupView, which the constructor here calls)
// and fills it in setBalloonData.
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.maps.OverlayItem;

public abstract class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	/** balloonBottomOffset: room left under the balloon so that it stays above the marker. */
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(0, 0, 0, balloonBottomOffset);
		setupView(context, this);
	}

	/** Runs inside the base constructor, before the subclass's field initialisers. */
	protected void setupView(Context context, ViewGroup parent) {
	}

	/**
	 * This is abstract here, whereas the library's version fills a title and snippet from the
	 * item.
	 */
	protected abstract void setBalloonData(Item item, ViewGroup parent);

	public void setData(Item item) {
		setBalloonData(item, this);
	}
}
