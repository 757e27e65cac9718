/*
 * Pairs an image URI with a caller's Bundle; BitmapDownloadManager hands the Bundle back to its
 * listener along with the result.
 */
package com.pelritec.watsons.image;

import android.os.Bundle;

public class BitmapDownloadRequest {

    /**
     * Set only in the constructor, since the class has no setters.
     */
    private String bitmapUri;
    private Bundle bundle;

    public BitmapDownloadRequest(String bitmapUri, Bundle bundle) {
        this.bitmapUri = bitmapUri;
        this.bundle = bundle;
    }

    public String getBitmapUri() {
        return bitmapUri;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
