// Replacement for the image loader library: callbacks of one load, made on the main thread.
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed(FailReason failReason);

	void onLoadingComplete(Bitmap loadedImage);

	void onLoadingCancelled();
}
