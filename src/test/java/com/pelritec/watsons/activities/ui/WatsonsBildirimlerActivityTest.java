/*
 * Exercises the notification list. Each test starts the local backend and commits a device_id
 * before building the screen, because the list is fetched for that device. Tests wait for the
 * asynchronous load, then check the rows, the empty text, and what tapping a row starts.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatsonsBildirimlerActivityTest {

	/**
	 * Each test uses its own device id, so backend state set for one device, such as privacy
	 * settings, does not reach another.
	 */
	private WatsonsBildirimlerActivity open(String deviceId) {
		TestSupport.startBackend();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("device_id", deviceId).commit();
		return Robolectric.buildActivity(WatsonsBildirimlerActivity.class,
				new Intent(app, WatsonsBildirimlerActivity.class)).setup().get();
	}

	/** Rows show msg and image; a row with an itemId opens the deal detail, one without opens nothing. */
	@Test
	public void notificationRowsOpenDealDetail() {
		WatsonsBildirimlerActivity a = open("bildirim-1");
		ListView list = (ListView) a.findViewById(R.id.mudo_map_listview);
		TestSupport.await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// While rows are present, the empty text stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());

		// getView builds a row outside the list's layout, so its views and its click handling can
		// be used directly.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Şampuanlarda %30 indirim başladı!", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.bilddirimler_image);
		// The row image loads asynchronously, and the click is made only after it has been set.
		TestSupport.await(() -> image.getDrawable() != null);
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsDealDetailActivity.class.getName(), next.getComponent().getClassName());
		// Row 0 carries itemId 601, which is passed on as the dealId extra.
		assertEquals("601", next.getStringExtra("dealId"));

		// Row 2 has no itemId, so clicking it starts nothing.
		list.getAdapter().getView(2, null, list).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A device whose privacy settings are all off gets no notifications: the empty text shows. */
	@Test
	public void noNotificationsShowsEmptyText() throws Exception {
		TestSupport.startBackend();
		// Turns off all four content types for bildirim-2 on the backend before the screen asks,
		// so the list comes back empty.
		new URL(RuntimeEnvironment.getApplication().getString(R.string.root_url) + "?methodType=custom&method=updatePrivacySettings&deviceNo=bildirim-2"
				+ "&NEWS=0&DEAL=0&ITEM=0&BTY=0").openStream().close();
		WatsonsBildirimlerActivity a = open("bildirim-2");
		TextView empty = (TextView) a.findViewById(R.id.empty);
		TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("Gösterilecek bildirim bulunmamaktadır..", empty.getText().toString());
		assertEquals(0, ((ListView) a.findViewById(R.id.mudo_map_listview)).getAdapter().getCount());
	}

	/** Without a network the no-network alert shows and the screen closes. */
	@Test
	public void withoutNetworkAlertsAndCloses() {
		// Set before open, so the screen's network check fails and it finishes after the alert.
		TestSupport.noNetwork();
		WatsonsBildirimlerActivity a = open("bildirim-3");
		TestSupport.await(() -> TestSupport.NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}
}
