/*
 * Tests DndSuccessDialog on top of a WatsonsPolicyActivity whose PREF preferences setUp fills
 * before the host is built. Each test rates 3.5, taps close and waits for the separate progress
 * dialog of the rating request to close. An accepted rating closes the popup and finishes the host
 * with RESULT_OK. A refused rating, no network or a rejected session leaves both the popup and the
 * host open.
 */
package com.pelritec.watsons.customelements;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DndSuccessDialogTest {
	private WatsonsPolicyActivity screen;

	@Before
	public void signedInScreen() {
		TestSupport.startBackend();
		Context app = RuntimeEnvironment.getApplication();
		// Stores a session id, a device id and the contacts-saved flag in PREF before the host
		// activity is created.
		app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("session_id", "s1")
				.putString("device_id", "d1").putBoolean("is_contacts_saved", true).commit();
		screen = Robolectric.buildActivity(WatsonsPolicyActivity.class, new Intent(app, WatsonsPolicyActivity.class))
				.setup().get();
	}

	/** Clicks close and waits until the rating request has come back. */
	private DndSuccessDialog rateAndClose(String tabId) {
		// The amount 150 gives tips of 8, 10 and 12 percent, shown as 12.0, 15.0 and 18.0.
		DndSuccessDialog popup = new DndSuccessDialog(screen, tabId, 150);
		popup.show();
		((RatingBar) popup.findViewById(R.id.dndRatingBar)).setRating(3.5f);
		popup.findViewById(R.id.closeBtn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The latest dialog must be the progress dialog and not the popup, or the wait below would
		// watch the wrong dialog.
		assertNotSame(popup, progress);
		// Every path, failures included, must close the progress dialog, or this wait does not
		// finish.
		TestSupport.await(() -> !progress.isShowing());
		return popup;
	}

	@Test
	public void showsTipsAndClosesOnceRatingIsAccepted() {
		DndSuccessDialog popup = rateAndClose("T5");
		assertEquals("%8 bahşiş: 12.0TL\n%10 bahşiş: 15.0TL\n%12 bahşiş: 18.0TL",
				((TextView) popup.findViewById(R.id.waiterPrice)).getText().toString());
		assertFalse(popup.isShowing());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void refusedRatingKeepsPopupOpen() {
		// With an empty tab id the rating is refused, so the popup stays up.
		DndSuccessDialog popup = rateAndClose("");
		assertTrue(popup.isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutNetworkToastsAndKeepsPopupOpen() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the dialog shows an error toast and stays up.
		shadowOf(cm).setActiveNetworkInfo(null);
		DndSuccessDialog popup = rateAndClose("T5");
		assertEquals("Hata! Lütfen internet bağlantınızı kontrol edin.", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void rejectedSessionToastsAndKeepsPopupOpen() throws Exception {
		HttpServer server = TestSupport.sessionRejectingServer();
		// Points the host's rootURL at a local server that rejects the session, using the port
		// that server was given.
		screen.rootURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
		DndSuccessDialog popup = rateAndClose("T5");
		// The server is stopped only after the wait, once the request has been answered.
		server.stop(0);
		assertEquals("Hata! Beklenmedik bir hata oluştu.", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertFalse(screen.isFinishing());
	}
}
