package com.custom;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Map item that also carries an image URL and a shop id. An empty shop id keeps its balloon from
 * opening a detail screen.
 */
public class CustomOverlayItem extends OverlayItem {

    protected String mImageURL;
    protected String mShopId;

    public CustomOverlayItem(GeoPoint point, String title, String snippet, String imageURL, String shopId) {
        super(point, title, snippet);
        mImageURL = imageURL;
        mShopId = shopId;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
    }

    public String getShopId() {
        return mShopId;
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

}
