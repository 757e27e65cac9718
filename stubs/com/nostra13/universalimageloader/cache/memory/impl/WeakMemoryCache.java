// Replacement for the image loader library: a memory cache whose bitmaps the GC may reclaim.
package com.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakMemoryCache {
	private final Map<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();

	public synchronized Bitmap get(String key) {
		WeakReference<Bitmap> ref = map.get(key);
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String key, Bitmap value) {
		map.put(key, new WeakReference<Bitmap>(value));
	}
}
