/*
 * Tests the barcode and mirror buttons of WatsonsUygulamalarActivity. The camera feature is set on
 * the package manager before each screen is built. The scan helper taps the barcode button and
 * feeds a result back with the request code the activity used. The tests check that only an
 * accepted web link opens WatsonsWebviewActivity and that without a camera the barcode button does
 * nothing.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.zxing.client.android.CaptureActivity;
import com.pelritec.watsons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WatsonsUygulamalarActivityTest {

	static WatsonsUygulamalarActivity open(boolean camera) {
		// Set before buildActivity so the activity sees this feature state during setup.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
		return Robolectric.buildActivity(WatsonsUygulamalarActivity.class).setup().get();
	}

	/** Taps the barcode button and answers the scanner with the given result. */
	static void scan(WatsonsUygulamalarActivity a, int resultCode, String code) {
		a.findViewById(R.id.button1).performClick();
		// startActivityForResult is recorded both in the started list and in the for-result list,
		// so each list is read once here.
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		// Request code 1 is the code the activity sends with the scan, and the result below is
		// routed back under it.
		assertEquals(1, scan.requestCode);
		// The scanned text is returned in the qr_code extra.
		shadowOf(a).receiveResult(scan.intent, resultCode, new Intent().putExtra("qr_code", code));
	}

	@Test
	public void scannedWebLinkOpensThePage() {
		WatsonsUygulamalarActivity a = open(true);
		scan(a, Activity.RESULT_OK, "http://127.0.0.1:18089/page/kampanya.html");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsWebviewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18089/page/kampanya.html", i.getStringExtra("url"));
		assertEquals("QR CODE", i.getStringExtra("header"));
	}

	@Test
	public void otherTextAndCancelledScansAreDropped() {
		WatsonsUygulamalarActivity a = open(true);
		// Text that is not a web link is dropped without starting anything.
		scan(a, Activity.RESULT_OK, "tel:02163450012");
		assertNull(shadowOf(a).getNextStartedActivity());
		// A cancelled scan is dropped even when its text is a web link.
		scan(a, Activity.RESULT_CANCELED, "http://127.0.0.1:18089/page/kampanya.html");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withoutCameraBarcodeDoesNothingAndMirrorOpens() {
		WatsonsUygulamalarActivity a = open(false);
		a.findViewById(R.id.button1).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.button4).performClick();
		assertEquals(WatsonsMirrorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
