/*
 * Builds the web view screen through open with the type, url and itemId extras, then checks the
 * URL the shadow WebView last loaded, the heading and the result code left on finishing. Back
 * presses are sent as down/up key pairs. Page events are driven by calling the installed
 * WebViewClient directly. The twt_share case also calls the registered HTMLOUT JavaScript
 * interface itself, as the page would.
 */
package com.pelritec.watsons.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelritec.watsons.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Loopback URL that the tests only compare with what the WebView loaded, so it must pass
	 * through unchanged.
	 */
	private static final String PAGE = "http://127.0.0.1:18089/page/kampanya.html";

	/**
	 * itemId is always 101, which the twt_share sign-in URL ends with; setup() runs the activity
	 * through resume, so the first load has already happened when this returns.
	 */
	private static WebViewActivity open(String type, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("itemId", "101");
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static ShadowWebView web(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview));
	}

	/**
	 * Sends a full down/up pair, as a real press would, so the activity's back handling runs
	 * whichever half it reacts to.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A scanned URL (as the home screen passes it) is loaded with no heading; back just closes. */
	@Test
	public void qrCodeLoadsScannedUrl() {
		WebViewActivity a = open("qrCode", PAGE);
		assertEquals(PAGE, web(a).getLastLoadedUrl());
		assertEquals("", ((TextView) a.findViewById(R.id.heading)).getText().toString());
		back(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	/** Back from the paythru card page and from paypal returns RESULT_OK. */
	@Test
	public void paythruAndPaypalBackReturnOk() {
		// The same checks run for both types; only paythru sets the add_cc heading, and paypal
		// leaves it empty.
		for (String type : new String[] { "paythru", "paypal" }) {
			WebViewActivity a = open(type, PAGE);
			assertEquals(PAGE, web(a).getLastLoadedUrl());
			assertEquals(type.equals("paythru") ? a.getString(R.string.add_cc) : "",
					((TextView) a.findViewById(R.id.heading)).getText().toString());
			back(a);
			assertTrue(a.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		}
	}

	/** Links stay in the view; only the paythru callback page ends the screen with RESULT_OK. */
	@Test
	public void paythruCallbackPageFinishesOk() {
		WebViewActivity a = open("paythru", PAGE);
		WebView view = (WebView) a.findViewById(R.id.webview);
		String callback = "http://127.0.0.1:18089/pelritec/api_v2/integration/mopay/paythru_callback.jsp?status=1";
		// True means the client handled the link itself, and the last loaded URL shows it loaded
		// the callback in this same view.
		assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(view, callback));
		assertEquals(callback, web(a).getLastLoadedUrl());
		// An ordinary page finishing must leave the screen open; only the callback URL's finish
		// ends it.
		web(a).getWebViewClient().onPageFinished(view, PAGE);
		assertFalse(a.isFinishing());
		web(a).getWebViewClient().onPageFinished(view, callback);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** twt_share signs in with session:device:item; the connect page's body "0" returns RESULT_OK, "1" RESULT_FIRST_USER. */
	@Test
	public void twtShareReturnsConnectResult() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("session_id", "s1")
				.putString("device_id", "d1").putBoolean("is_contacts_saved", true).commit();
		// Indexed by the body digit sent below: body 0 expects RESULT_OK and body 1 expects
		// RESULT_FIRST_USER.
		int[] results = { Activity.RESULT_OK, Activity.RESULT_FIRST_USER };
		for (int body = 0; body < 2; body++) {
			// url is null here, so the activity builds the sign-in URL from root_url plus
			// session_id, device_id and itemId joined by colons, giving s1:d1:101.
			WebViewActivity a = open("twt_share", null);
			assertEquals(app.getString(R.string.root_url) + "/cfw21/pelritec/twitter/signin.jsp?sid=s1:d1:101",
					web(a).getLastLoadedUrl());
			assertEquals(app.getString(R.string.connect_to_twt), ((TextView) a.findViewById(R.id.heading)).getText().toString());
			WebView view = (WebView) a.findViewById(R.id.webview);
			web(a).getWebViewClient().onPageFinished(view, "http://127.0.0.1:18089/cfw21/pelritec/twitter/connect.jsp");
			// When the connect page finishes, the activity loads a javascript: URL that passes the
			// page body to its HTMLOUT interface.
			assertEquals("javascript:window.HTMLOUT.showHTML(document.body.innerHTML);", web(a).getLastLoadedUrl());
			// the page calls the interface the activity added, with its body
			Object js = web(a).getJavascriptInterface("HTMLOUT");
			// The interface is held only as Object, so showHTML is reached by reflection, and
			// setAccessible allows a non-public class; the space and newline around the digit must
			// not change which result is chosen.
			Method showHTML = js.getClass().getDeclaredMethod("showHTML", String.class);
			showHTML.setAccessible(true);
			showHTML.invoke(js, " " + body + "\n");
			assertTrue(a.isFinishing());
			assertEquals(results[body], shadowOf(a).getResultCode());
		}
	}
}
