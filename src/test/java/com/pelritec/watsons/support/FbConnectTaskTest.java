package com.pelritec.watsons.support;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.activities.BaseMapActivity;
import com.pelritec.watsons.activities.ui.WTActivity;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Facebook token report of BaseActivity and BaseMapActivity. */
@RunWith(RobolectricTestRunner.class)
public class FbConnectTaskTest {
	private SharedPreferences prefs;
	private final StringBuilder told = new StringBuilder();

	@Before
	public void setUp() {
		TestSupport.startBackend();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
		prefs.edit().putString("device_id", "fb-dev").commit();
	}

	@Test
	public void acceptedTokenIsStoredAndListenerTold() {
		BaseActivity a = Robolectric.buildActivity(WatsonsPolicyActivity.class).setup().get();
		a.facebook.setAccessToken("tok-1");
		a.facebook.setAccessExpires(1234L);
		a.setOnFbConnectListener(new BaseActivity.OnFbConnectListener() {
			public void onFbConnectSuccess() { told.append("ok"); }
			public void onFbConnectFailure() { told.append("fail"); }
		});
		a.new FbConnectTask().execute();
		TestSupport.await(() -> told.length() > 0);
		assertEquals("ok", told.toString());
		assertEquals("tok-1", prefs.getString("access_token", null));
		assertEquals(1234L, prefs.getLong("access_expires", 0));
	}

	@Test
	public void rejectedSessionShowsAlert() throws Exception {
		HttpServer s = TestSupport.sessionRejectingServer();
		try {
			BaseActivity a = Robolectric.buildActivity(WatsonsPolicyActivity.class).setup().get();
			a.rootURL = "http://127.0.0.1:" + s.getAddress().getPort() + "/api/";
			a.facebook.setAccessToken("tok-3");
			a.new FbConnectTask().execute();
			TestSupport.await(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Hata! Beklenmedik bir hata oluştu.", ShadowToast.getTextOfLatestToast());
			assertNull(prefs.getString("access_token", null));
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void mapScreenReportToOutsideHostFailsWithAlert() {
		BaseMapActivity a = Robolectric.buildActivity(WTActivity.class).setup().get();
		a.facebook.setAccessToken("tok-2");
		a.setOnFbConnectListener(new BaseMapActivity.OnFbConnectListener() {
			public void onFbConnectSuccess() { told.append("ok"); }
			public void onFbConnectFailure() { told.append("fail"); }
		});
		a.new FbConnectTask().execute();
		TestSupport.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Hata! Beklenmedik bir hata oluştu.", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("access_token", null));
		assertEquals("", told.toString());
	}
}
