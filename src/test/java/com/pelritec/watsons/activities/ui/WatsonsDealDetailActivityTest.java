/*
 * Exercises the deal detail screen, which open builds with dealId and header extras after starting
 * the local backend. Each test waits for the asynchronous load to end in one of three ways: a
 * filled detail, an error toast or the no-network alert.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatsonsDealDetailActivityTest {

	/** Started as the notification list starts it, with dealId and header. */
	private WatsonsDealDetailActivity open(String dealId) {
		TestSupport.startBackend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatsonsDealDetailActivity.class);
		intent.putExtra("dealId", dealId);
		intent.putExtra("header", "Watsons");
		return Robolectric.buildActivity(WatsonsDealDetailActivity.class, intent).setup().get();
	}

	/** Name, text, image and the "5 Mart - 12 Nisan" range of 2026-03-05 to 2026-04-12. */
	@Test
	public void dealDetailShowsNotificationDetail() {
		WatsonsDealDetailActivity a = open("601");
		TextView date = (TextView) a.findViewById(R.id.deal_date);
		ImageView image = (ImageView) a.findViewById(R.id.deal_image);
		// Both the date text and the downloaded image are awaited, because they can arrive
		// separately.
		TestSupport.await(() -> date.getText().length() > 0 && image.getDrawable() != null);
		assertEquals("5 Mart - 12 Nisan", date.getText().toString());
		assertEquals("Şampuan indirimi", ((TextView) a.findViewById(R.id.deal_name)).getText().toString());
		assertEquals("Tüm şampuanlarda kasada %30 indirim.", ((TextView) a.findViewById(R.id.deal_context)).getText().toString());
	}

	/** An id the backend does not know is answered with another code: the error toast shows, no detail. */
	@Test
	public void unknownDealShowsErrorToast() {
		WatsonsDealDetailActivity a = open("999");
		// The expected toast is the hata string, a space, and the beklenmedik_hata string.
		String error = a.getString(R.string.hata) + " " + a.getString(R.string.beklenmedik_hata);
		TestSupport.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// The name stays empty, which shows no detail was bound after the error.
		assertEquals("", ((TextView) a.findViewById(R.id.deal_name)).getText().toString());
	}

	/** Without a network the no-network alert shows and the progress dialog closes. */
	@Test
	public void withoutNetworkAlertsAndClosesProgress() {
		// Set before open, so the first request is refused.
		TestSupport.noNetwork();
		open("601");
		TestSupport.await(() -> TestSupport.NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the progress dialog shown while loading; it must be dismissed once
		// the alert appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
