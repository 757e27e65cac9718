/*
 * Exercises WatsonsSettingsActivity against the local backend. The four privacy toggles are loaded
 * from the server for the device id kept in the PREF preferences, changed, saved and read back by
 * a second instance. Loading runs in the activity's task field behind a progress dialog, so each
 * step waits for that dialog to close before touching the toggles. One test destroys the screen
 * mid-load to check the dialog and the late result.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ToggleButton;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.MainActivity;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatsonsSettingsActivityTest {

	/** Opened as the home screen opens it; returns once the settings are loaded (the progress dialog is gone). */
	private WatsonsSettingsActivity open(String deviceId) {
		TestSupport.startBackend();
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the activity can read this id during setup; both opens
		// in a test pass the same id and so reach the same server-side record.
		app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("device_id", deviceId).commit();
		WatsonsSettingsActivity a = Robolectric.buildActivity(WatsonsSettingsActivity.class,
				new Intent(app, WatsonsSettingsActivity.class)).setup().get();
		// Relies on the progress dialog being the most recently shown dialog; any other dialog
		// opened during setup would make this wait on the wrong one.
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/**
	 * Reads a toggle's checked state by view id; each id is one of the four settings.
	 */
	private static boolean on(WatsonsSettingsActivity a, int id) {
		return ((ToggleButton) a.findViewById(id)).isChecked();
	}

	/** Toggles from getPrivacySettings; a toggle shows save; save stores all four (BTY too) and toasts. */
	@Test
	public void settingsLoadToggleAndSaveRoundTrip() throws Exception {
		TestSupport.startBackend();
		// Resets the server record for settings-1 to all four off before the test, so state left
		// by an earlier run cannot turn a toggle on; openStream().close() only serves to send the
		// request.
		new URL(RuntimeEnvironment.getApplication().getString(R.string.root_url)
				+ "?methodType=custom&method=updatePrivacySettings&deviceNo=settings-1&NEWS=0&DEAL=0&ITEM=0&BTY=0").openStream().close();
		WatsonsSettingsActivity a = open("settings-1");
		View save = a.findViewById(R.id.save_button);
		assertEquals(View.GONE, save.getVisibility());
		assertFalse(on(a, R.id.toggle_haberler) || on(a, R.id.toggle_firsatlar) || on(a, R.id.toggle_urunler) || on(a, R.id.toggle_sırlar));

		// Two of the four toggles are flipped, so after the reload exactly these two must be on
		// and the other two off, which tells a saved value from a lost one.
		a.findViewById(R.id.toggle_haberler).performClick();
		a.findViewById(R.id.toggle_sırlar).performClick();
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		TestSupport.await(() -> "Değişiklikleriniz başarıyla kaydedilmiştir".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh instance proves the change reached the server and not only the open screen.
		WatsonsSettingsActivity again = open("settings-1");
		assertTrue(on(again, R.id.toggle_haberler) && on(again, R.id.toggle_sırlar));
		assertFalse(on(again, R.id.toggle_firsatlar) || on(again, R.id.toggle_urunler));
	}

	/** Left while the settings load: the progress dialog closes and the late answer touches no toggle. */
	@Test
	public void leavingWhileLoadingClosesProgress() {
		TestSupport.startBackend();
		// create() alone leaves the activity unstarted, yet the progress dialog is already
		// showing, so loading begins in onCreate.
		ActivityController<WatsonsSettingsActivity> c = Robolectric.buildActivity(WatsonsSettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WatsonsSettingsActivity.class)).create();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		c.destroy();
		assertFalse(progress.isShowing());
		// Waits for the background task to finish after destroy, so the final check sees whatever
		// its result did to the destroyed screen.
		TestSupport.await(() -> ((AsyncTask<?, ?, ?>) c.get().task).getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(on(c.get(), R.id.toggle_haberler));
	}

	/** The terms link opens the terms page in the web screen; the home icon goes back home. */
	@Test
	public void termsLinkAndHome() {
		WatsonsSettingsActivity a = open("settings-2");
		a.findViewById(R.id.policy_txt).performClick();
		// getNextStartedActivity returns started intents in order and removes each one it returns,
		// so the later call sees only the home intent.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Kullanım Koşulları", web.getStringExtra("header"));
		assertTrue(web.getStringExtra("url").endsWith("/terms/store_terms.html"));
		a.findViewById(R.id.back_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
