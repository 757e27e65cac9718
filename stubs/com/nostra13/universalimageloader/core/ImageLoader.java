// Replacement for the image loader library: downloads on a pool of the configured size, decodes,
// caches as the options say and shows the bitmap, calling the listener on the main thread.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static ImageLoader instance;
	private ImageLoaderConfiguration config;
	private ExecutorService pool;
	// The URL each view shows last; an older load finishing later is cancelled.
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** The first configuration stays; later calls are ignored. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (config == null) {
			config = configuration;
		}
	}

	/** Stops pending loads: queued ones are dropped, running ones end in onLoadingCancelled. */
	public synchronized void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}

	private synchronized ExecutorService pool() {
		if (config == null) {
			throw new IllegalStateException("ImageLoader must be init with configuration before use");
		}
		if (pool == null) {
			pool = Executors.newFixedThreadPool(config.threadPoolSize);
		}
		return pool;
	}

	public void displayImage(final String uri, final ImageView view, DisplayImageOptions options,
			final ImageLoadingListener listener) {
		final ExecutorService owner = pool();
		final boolean inMemory = options != null && options.cacheInMemory;
		final boolean onDisc = options != null && options.cacheOnDisc;
		views.put(view, uri);
		// A null listener throws here; the library puts an empty listener in its place.
		listener.onLoadingStarted();
		// An empty or null uri ends in onLoadingFailed(IO_ERROR) here, and the view keeps its old
		// image. The library instead clears the view and calls onLoadingComplete with null.
		if (uri == null || uri.length() == 0) {
			listener.onLoadingFailed(FailReason.IO_ERROR);
			return;
		}
		Bitmap cached = inMemory ? config.memoryCache.get(uri) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			listener.onLoadingComplete(cached);
			return;
		}
		final File file = new File(new File(view.getContext().getCacheDir(), "images"), String.valueOf(uri.hashCode()));
		owner.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				FailReason reason = FailReason.IO_ERROR;
				try {
					byte[] data = onDisc && file.isFile() ? read(new FileInputStream(file)) : download(uri);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						reason = FailReason.DECODING_ERROR;
					} else {
						if (inMemory) config.memoryCache.put(uri, bitmap);
						if (onDisc && !file.isFile()) write(file, data);
					}
				} catch (IOException e) {
					// reason stays IO_ERROR unless the bitmap was already decoded
				}
				deliver(owner, uri, view, listener, bitmap, reason);
			}
		});
	}

	private void deliver(final ExecutorService owner, final String uri, final ImageView view,
			final ImageLoadingListener listener, final Bitmap bitmap, final FailReason reason) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (owner.isShutdown() || !uri.equals(views.get(view))) {
					listener.onLoadingCancelled();
				} else if (bitmap == null) {
					listener.onLoadingFailed(reason);
				} else {
					view.setImageBitmap(bitmap);
					listener.onLoadingComplete(bitmap);
				}
			}
		});
	}

	private static byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
