/*
 * Holds a cover-flow item's index and image URL; the constructor's isFinish argument sets
 * isInImageLoaderThread.
 */
package com.pelritec.watsons.classes;

public class CoverFlowBitmapInfo {
	public boolean isInImageLoaderThread = false;
	public int index;
	public String imageUrl;

	public CoverFlowBitmapInfo(final boolean isFinish, final int index,
			final String imageUrl) {
		this.isInImageLoaderThread = isFinish;
		this.index = index;
		this.imageUrl = imageUrl;
	}
}
