/*
 * Tests the home screen under Robolectric against the backend replacement. Coverage includes
 * content loading into the gallery and pager, first-launch terms, failure and no-network alerts,
 * item and button navigation, the exit prompt, scanned codes and sending location fixes. Most
 * tests build MainActivity directly, while launch goes through the splash screen. Data arrives
 * from background tasks, so tests wait with TestSupport.await or gallery before asserting, and
 * they read started activities one at a time with next.
 */
package com.pelritec.watsons.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonCarouselActivity;
import com.pelritec.watsons.activities.ui.WatsonsBildirimlerActivity;
import com.pelritec.watsons.activities.ui.WatsonsMapActivity;
import com.pelritec.watsons.activities.ui.WatsonsSettingsActivity;
import com.pelritec.watsons.activities.ui.WatsonsSocialActivity;
import com.pelritec.watsons.activities.ui.WatsonsUygulamalarActivity;
import com.pelritec.watsons.activities.ui.WatsonsWebviewActivity;
import com.pelritec.watsons.customelements.MyGallery;
import com.pelritec.watsons.support.Subroutines;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Started as the splash screen starts it, with data from the backend replacement. */
	private static MainActivity start() {
		TestSupport.startBackend();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// setup runs create, start and resume, so the loading requests are already under way when
		// it returns.
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	/** Started from the launcher: the splash hands over to home after 3 s. */
	private static MainActivity launch() {
		TestSupport.startBackend();
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreenActivity s = Robolectric.buildActivity(SplashScreenActivity.class, i).setup().get();
		// Three seconds of looper time let the splash screen start home; next(s) returns the
		// intent it used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return Robolectric.buildActivity(MainActivity.class, next(s)).setup().get();
	}

	private static MyGallery gallery(MainActivity a) {
		MyGallery g = (MyGallery) a.findViewById(R.id.mainGallery);
		// The adapter is set only once the carousel data has arrived.
		TestSupport.await(() -> g.getAdapter() != null);
		return g;
	}

	private static Dialog termsDialog() {
		// getShownDialogs keeps dismissed dialogs too; the terms dialog is the one holding the
		// tamam view.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.tamam) != null)
				return d;
		return null;
	}

	private static Intent next(Activity a) {
		// Takes the next started intent off the queue, so each call sees a new one; it returns
		// null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Location fix(double lat, double lon) {
		// Both timestamps are set to now, as a provider's fix would carry them.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void homeFillsGalleryAndPageIndicatorFromCarousel() {
		MainActivity a = start();
		// the fourth HOME entry has no link type and is not shown
		assertEquals(3, gallery(a).getAdapter().getCount());
		// The pager has one page per shown item, matching the gallery's three.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(GoogleAnalytics.getInstance(a).getTracker("GA_TRACKING_ID").getSentViews().contains("Ana Sayfa"));
	}

	@Test
	public void firstLaunchShowsTermsUntilAcceptedWithTick() {
		launch();
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
		long firstDate = p.getLong("first_start_up_date", 0);
		Dialog terms = termsDialog();
		// Without the tick, this tap leaves the dialog open.
		terms.findViewById(R.id.tamam).performClick();
		assertTrue(terms.isShowing());
		terms.findViewById(R.id.checkBox1).performClick();
		terms.findViewById(R.id.tamam).performClick();
		assertFalse(terms.isShowing());

		// Clears the dialog list so the old, dismissed terms dialog isn't found after the second
		// launch.
		ShadowDialog.reset();
		launch();
		assertNull(termsDialog());
		// The second launch keeps the first start date stored by the first one.
		assertEquals(firstDate, p.getLong("first_start_up_date", 0));
	}

	@Test
	public void failedRequestsShowAlertAndCloseTheirProgressDialogs() throws Exception {
		List<Runnable> queued = new ArrayList<Runnable>();
		// AsyncTasks are held in the list instead of running, so rootURL can be changed before any
		// request goes out.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		MainActivity a = start();
		a.rootURL = "http://127.0.0.1:9/api/";	// nothing listens there
		// A separate thread runs the tasks off the main thread; idle then delivers their results
		// on the main looper.
		Thread t = new Thread(() -> queued.forEach(Runnable::run));
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		// A refused connection is expected to end in the slow-connection message, with every
		// progress dialog closed.
		assertEquals("Bağlantı problemi! Bağlantınız yavaş, lütfen tekrar deneyin.", ShadowToast.getTextOfLatestToast());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void withoutNetworkAlerts() {
		TestSupport.noNetwork();
		start();
		// Polled, because the alert may come from work that finishes after setup.
		TestSupport.await(() -> TestSupport.NO_NETWORK.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void videoItemOpensWatchUrlAndImageItemOpensWebPage() {
		MainActivity a = start();
		MyGallery g = gallery(a);
		// Position 1 is a video entry, which opens the watch address for its video id through
		// ACTION_VIEW. Position 0 opens its page in the web view screen.
		g.performItemClick(null, 1, 1);
		Intent video = next(a);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(Uri.parse("http://www.youtube.com/watch?v=tanitim0001"), video.getData());
		g.performItemClick(null, 0, 0);
		Intent web = next(a);
		assertEquals(WatsonsWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/page/kampanya.html", web.getStringExtra("url"));
	}

	@Test
	public void catalogButtonOpensPdfThroughViewer() {
		MainActivity a = start();
		// ctlgUrl stays empty until the data arrives.
		TestSupport.await(() -> !a.ctlgUrl.isEmpty());
		a.findViewById(R.id.button2).performClick();
		Intent i = next(a);
		assertEquals(WatsonsWebviewActivity.class.getName(), i.getComponent().getClassName());
		// The PDF address is wrapped in an embedding document viewer address.
		assertEquals("https://docs.google.com/gview?embedded=true&url=http://127.0.0.1:18089/page/katalog.pdf", i.getStringExtra("url"));
		assertEquals("ctlg", i.getStringExtra("type"));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity a = start();
		// Each row holds the clicked view id, the expected activity, and the expected cntntType
		// extra, or null when that screen gets none.
		Object[][] cases = {{R.id.button1, WatsonCarouselActivity.class, "DEAL"}, {R.id.button3, WatsonCarouselActivity.class, "ITEM"},
				{R.id.button4, WatsonCarouselActivity.class, "NEWS"}, {R.id.button5, WatsonCarouselActivity.class, "BTY"},
				{R.id.button6, WatsonsSocialActivity.class, null}, {R.id.button7, WatsonsMapActivity.class, null},
				{R.id.button8, WatsonsUygulamalarActivity.class, null}, {R.id.button9, WatsonsBildirimlerActivity.class, null},
				{R.id.heading, WatsonsSettingsActivity.class, null}, {R.id.heading2, WatsonsSettingsActivity.class, null}};
		for (Object[] c : cases) {
			a.findViewById((Integer) c[0]).performClick();
			Intent i = next(a);
			assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
			assertEquals(c[2], i.getStringExtra("cntntType"));
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity a = start();
		// Sends a full press, down then up, as a hardware key would arrive.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.cikis_mesaji), shadowOf(d).getMessage().toString());
		assertFalse(a.isFinishing());
		// Before the answer, the activity neither finishes nor goes to the background.
		assertFalse(shadowOf(a).isTaskMovedToBack());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted by the click; confirming moves the task to the back.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(a).isTaskMovedToBack());
	}

	@Test
	public void scannedUrlOpensWebViewAndOtherTextIsDropped() {
		MainActivity a = start();
		// Uses request code 1 with the scanned text in qr_code; text that isn't a web address
		// starts nothing.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("qr_code", "plain text"));
		assertNull(next(a));
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("qr_code", "http://127.0.0.1:18089/page/urunler.html"));
		Intent i = next(a);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("qrCode", i.getStringExtra("type"));
		assertEquals("http://127.0.0.1:18089/page/urunler.html", i.getStringExtra("url"));
	}

	@Test
	public void gpsFixesAreSentOnlyOnMovesOverHundredMetres() throws Exception {
		// Stores a device id and turns on the location and GPS switches in the shared preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("device_id", "dev-gps")
				.putBoolean("location_state", true).putBoolean("use_gps", true).commit();
		// Subroutines is process-wide; clearing the last push makes the first fix one that must be
		// sent.
		Subroutines.getInstance().setLastPushLocation(null);
		MainActivity a = start();
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// The fix is delivered to the listeners the activity registered, and the backend records
		// the sent fix under the device id.
		shadowOf(lm).simulateLocation(fix(41.0, 29.0));
		TestSupport.await(() -> backend.BackendServer.location("dev-gps") != null);
		assertEquals(41.0, backend.BackendServer.location("dev-gps").getDouble("lat"), 1e-9);

		// later fixes as the location manager hands them to the activity
		a.onLocationChanged(fix(41.0005, 29.0));	// about 55 m
		// This move is under the 100 m threshold, so the last push stays at the first fix.
		assertEquals(41.0, Subroutines.getInstance().getLastPushLocation().getLatitude(), 1e-9);
		a.onLocationChanged(fix(41.002, 29.0));	// about 220 m
		// Moving past 100 m sends again, and the backend's latitude becomes 41.002.
		TestSupport.await(() -> backend.BackendServer.location("dev-gps").optDouble("lat") == 41.002);
	}
}
