package com.pelritec.watsons.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.pelritec.watsons.TestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapDownloadManagerTest {
	private final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
	private final Map<String, Bundle> failed = new HashMap<String, Bundle>();

	private BitmapDownloadManager manager() {
		TestSupport.startBackend();
		BitmapDownloadManager manager = new BitmapDownloadManager();
		manager.setOnBitmapLoaderListener(new BitmapDownloadManager.OnBitmapLoaderListener() {
			@Override
			public void onBitmapLoaderFinished(Bitmap bitmap, Bundle bundle) {
				loaded.put(bundle.getString("key"), bitmap);
			}

			@Override
			public void onBitmapLoaderError(Bundle bundle) {
				failed.put(bundle.getString("key"), bundle);
			}
		});
		return manager;
	}

	private static Bundle bundle(String key) {
		Bundle b = new Bundle();
		b.putString("key", key);
		return b;
	}

	@Test
	public void servedImageReachesListenerWithItsBundle() {
		BitmapDownloadManager manager = manager();
		manager.addToQueue("http://127.0.0.1:18089/img/kampanya.png", bundle("a"));
		TestSupport.await(() -> loaded.containsKey("a"));
		assertEquals(160, loaded.get("a").getWidth());
		assertEquals(100, loaded.get("a").getHeight());
		assertTrue(failed.isEmpty());
	}

	@Test
	public void missingImageReportsErrorWithItsBundle() {
		BitmapDownloadManager manager = manager();
		Bundle missing = bundle("b");
		manager.addToQueue("http://127.0.0.1:18089/img/none.png", missing);
		manager.addToQueue("http://127.0.0.1:18089/img/urun.png", bundle("c"));
		TestSupport.await(() -> failed.containsKey("b") && loaded.containsKey("c"));
		assertSame(missing, failed.get("b"));
		assertFalse(loaded.containsKey("b"));
	}

	@Test
	public void oneTaskRunsAtATimeAndClearingStopsItAndTheQueue() {
		BitmapDownloadManager manager = manager();
		manager.addToQueue("http://127.0.0.1:18089/img/kampanya.png", bundle("a"));
		manager.addToQueue("http://127.0.0.1:18089/img/urun.png", bundle("b"));
		manager.clearQueue();
		manager.addToQueue("http://127.0.0.1:18089/img/urun.png", bundle("c"));
		TestSupport.await(() -> loaded.containsKey("c"));
		assertFalse(loaded.containsKey("a") || loaded.containsKey("b"));
	}
}
