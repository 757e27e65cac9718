/*
 * Tests WatsonsWebviewActivity, which loads the url extra into its WebView and shows the header
 * extra in its heading. The tests drive the shadow WebView's chrome client and history by hand.
 * Progress below 100 shows a loading title, back walks the history before finishing, and only the
 * ctlg type sends a page view to the analytics tracker.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.pelritec.watsons.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatsonsWebviewActivityTest {
	/**
	 * A page served by the local backend; both tests load it.
	 */
	static final String PAGE = "http://127.0.0.1:18089/page/urunler.html";

	static WatsonsWebviewActivity open(String header, String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WatsonsWebviewActivity.class);
		i.putExtra("url", PAGE);
		i.putExtra("header", header);
		// For null the type extra is left out entirely, so the activity sees no type at all rather
		// than an empty one.
		if (type != null)
			i.putExtra("type", type);
		return Robolectric.buildActivity(WatsonsWebviewActivity.class, i).setup().get();
	}

	@Test
	public void catalogPageLoadsTitlesAtFullProgressAndIsTracked() {
		WatsonsWebviewActivity a = open("Güncel Katalog", "ctlg");
		WebView w = (WebView) a.findViewById(R.id.webview);
		TextView h = (TextView) a.findViewById(R.id.heading);
		assertEquals(PAGE, shadowOf(w).getLastLoadedUrl());
		// 60 is below complete, so the heading shows the loading text; at 100 it shows the header
		// extra.
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 60);
		assertEquals("Yükleniyor..", h.getText().toString());
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
		assertEquals("Güncel Katalog", h.getText().toString());
		assertEquals(Arrays.asList("Katalog"), GoogleAnalytics.getInstance(a).getTracker("GA_TRACKING_ID").getSentViews());
	}

	@Test
	public void backWalksHistoryThenClosesAndOtherPagesAreNotTracked() {
		WatsonsWebviewActivity a = open("Twitter", null);
		WebView w = (WebView) a.findViewById(R.id.webview);
		shadowOf(w).pushEntryToHistory(PAGE);
		shadowOf(w).pushEntryToHistory("http://127.0.0.1:18089/page/kampanya.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With two history entries, the first back press goes back one page and keeps the screen
		// open.
		assertEquals(PAGE, w.getUrl());
		assertFalse(a.isFinishing());
		// The second press has no earlier page to return to, so the activity finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		assertTrue(GoogleAnalytics.getInstance(a).getTracker("GA_TRACKING_ID").getSentViews().isEmpty());
	}
}
