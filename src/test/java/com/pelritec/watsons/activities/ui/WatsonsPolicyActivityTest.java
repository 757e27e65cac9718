/*
 * Checks two screens that need no input. WatsonsPolicyActivity's policy text carries a single link
 * that the local backend really serves, and its close icon finishes the screen. WTActivity must
 * host a SupportMapFragment under R.id.map.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatsonsPolicyActivityTest {

	/** The policy text's web address is a link to a served page; the close icon ends the screen. */
	@Test
	public void policyLinksAndCloses() throws Exception {
		// The backend is started before the activity is built, so the link check below reaches a
		// live page.
		TestSupport.startBackend();
		WatsonsPolicyActivity a = Robolectric.buildActivity(WatsonsPolicyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WatsonsPolicyActivity.class)).setup().get();
		URLSpan[] links = ((TextView) a.findViewById(R.id.policy_txt)).getUrls();
		assertEquals(1, links.length);
		assertEquals("http://127.0.0.1:18089/page/terms.html", links[0].getURL());
		// Opens a real HTTP connection to the linked address; any status other than 200 fails the
		// test.
		assertEquals(200, ((HttpURLConnection) new URL(links[0].getURL()).openConnection()).getResponseCode());
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	/** WTActivity opens on the map layout with its map fragment. */
	@Test
	public void wtActivityOpensOnMapLayout() {
		WTActivity a = Robolectric.buildActivity(WTActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WTActivity.class)).setup().get();
		// instanceof is also false for null, so this fails both for a missing fragment and for one
		// of the wrong type.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
	}
}
