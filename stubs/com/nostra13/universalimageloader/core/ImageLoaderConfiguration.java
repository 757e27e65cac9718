// Replacement for the image loader library: pool size and memory cache of the loader.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public final class ImageLoaderConfiguration {
	final int threadPoolSize;
	final WeakMemoryCache memoryCache;

	private ImageLoaderConfiguration(Builder b) {
		threadPoolSize = b.threadPoolSize;
		// Without memoryCache the stub uses a WeakMemoryCache, while the library's default is a
		// size-limited cache.
		memoryCache = b.memoryCache != null ? b.memoryCache : new WeakMemoryCache();
	}

	public static class Builder {
		private int threadPoolSize = 3;
		private WeakMemoryCache memoryCache;

		// The disc cache lives in the cache dir of each image view's context.
		public Builder(Context context) {
		}

		public Builder threadPoolSize(int size) {
			threadPoolSize = size;
			return this;
		}

		public Builder memoryCache(WeakMemoryCache cache) {
			memoryCache = cache;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
