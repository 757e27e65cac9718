/*
 * Builds the balloon's content in code: a vertical LinearLayout with a title TextView above a
 * snippet TextView, nested inside the base balloon view. The views are made once in the
 * constructor, and setBalloonData only replaces their text for each item shown.
 */
package com.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.pelritec.watsons.R;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;

/**
 * Balloon showing the tapped item's title over its snippet.
 */
public class CustomBalloonOverlayView<Item extends OverlayItem> extends BalloonOverlayView<Item> {

    private TextView title;
    private TextView snippet;

    public CustomBalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context, balloonBottomOffset);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        // These ids let CustomItemizedOverlayTest find the title, then reach this view two parents
        // up.
        title.setId(R.id.balloon_item_title);
        snippet = new TextView(context);
        snippet.setId(R.id.balloon_item_snippet);
        layout.addView(title);
        layout.addView(snippet);
        addView(layout);
    }

    @Override
    protected void setBalloonData(Item item, ViewGroup parent) {
        title.setText(item.getTitle());
        snippet.setText(item.getSnippet());
    }
}
