// Replacement for the image loader library: why a load failed.
package com.nostra13.universalimageloader.core.assist;

public enum FailReason {
	IO_ERROR, DECODING_ERROR
}
