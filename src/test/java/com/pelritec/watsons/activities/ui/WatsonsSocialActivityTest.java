/*
 * Checks WatsonsSocialActivity. Each social row opens the service's page in WatsonsWebviewActivity
 * when its app is missing, or opens the app itself through ACTION_VIEW once the package is
 * installed. The connect button signs in through the local backend, keeps the session in the PREF
 * preferences and clears it on sign-out.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatsonsSocialActivityTest {

	static WatsonsSocialActivity open() {
		return Robolectric.buildActivity(WatsonsSocialActivity.class).setup().get();
	}

	@Test
	public void rowOpensWebPageWithoutTheApp() {
		WatsonsSocialActivity a = open();
		a.findViewById(R.id.fb).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WatsonsWebviewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("https://m.facebook.com/exampleshop", i.getStringExtra("url"));
		assertEquals("Facebook", i.getStringExtra("header"));
	}

	@Test
	public void rowOpensTheInstalledApp() {
		WatsonsSocialActivity a = open();
		PackageInfo p = new PackageInfo();
		p.packageName = "com.twitter.android";
		// Registers the package with the shadow package manager, so the activity's installed-app
		// check finds it.
		shadowOf(a.getPackageManager()).installPackage(p);
		a.findViewById(R.id.twt).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("twitter://user?user_id=100000001", i.getDataString());
	}

	@Test
	public void facebookButtonSignsInAndOut() {
		TestSupport.startBackend();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
		// the device id that the splash stores
		prefs.edit().putString("device_id", "dev-1").commit();
		WatsonsSocialActivity a = open();
		Button b = (Button) a.findViewById(R.id.fb_connect_button);
		b.performClick();
		// the sign-in reports its token to fb_connect.jsp, and the accepted report tells the screen
		TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Exactly one log line under FbConnectTask, together with no toast, shows the report ran
		// once and ended without an error message.
		assertEquals(1, ShadowLog.getLogsForTag("FbConnectTask").size());
		assertNull(ShadowToast.getLatestToast());
		assertEquals("Bağlı", b.getText().toString());
		assertNotNull(prefs.getString("access_token", null));
		// a later visit restores the stored session
		assertEquals("Bağlı", ((Button) open().findViewById(R.id.fb_connect_button)).getText().toString());
		b.performClick();
		assertEquals("Bağlan", b.getText().toString());
		assertNull(prefs.getString("access_token", null));
		// The expiry reads 0 and not the default of -1, so sign-out writes it explicitly rather
		// than removing it.
		assertEquals(0, prefs.getLong("access_expires", -1));
	}
}
