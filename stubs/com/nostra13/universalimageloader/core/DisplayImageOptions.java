// Replacement for the image loader library: whether a load is cached in memory and on disc.
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {
	final boolean cacheInMemory, cacheOnDisc;

	private DisplayImageOptions(Builder b) {
		cacheInMemory = b.cacheInMemory;
		cacheOnDisc = b.cacheOnDisc;
	}

	public static class Builder {
		private boolean cacheInMemory, cacheOnDisc;

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
