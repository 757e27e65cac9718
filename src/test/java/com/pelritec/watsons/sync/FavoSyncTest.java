package com.pelritec.watsons.sync;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.support.DateManager;
import com.pelritec.watsons.support.Subroutines;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoSyncTest {

	@Test
	public void syncAddDeleteAndLookup() throws Exception {
		TestSupport.startBackend();
		Subroutines.getInstance().isSyncDone = false;
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
		prefs.edit().putString("session_id", "s1").putString("device_id", "favo-dev").commit();
		FavoSync favs = new FavoSync(RuntimeEnvironment.getApplication());
		favs.readFavsFromLocal();
		JSONArray deals = favs.getDeals();
		assertEquals(2, deals.length());
		assertEquals(new DateManager().getRemainingDay("2030-12-31 22:00:00") - 1, deals.getJSONObject(0).getInt("dayLeft"));
		assertEquals(0, deals.getJSONObject(1).getInt("dayLeft"));
		assertTrue(Subroutines.getInstance().isSyncDone);

		assertTrue(favs.addFavo(new JSONObject().put("itemId", "700")));
		assertTrue(favs.deleteFavo("601"));
		assertTrue(favs.isDealInFavs("700"));
		assertFalse(favs.isDealInFavs("601"));
		assertTrue(favs.isDealInFavs("602"));
		JSONArray stored = new JSONArray(prefs.getString("deals", ""));
		assertEquals("602", stored.getJSONObject(0).getString("itemId"));
		assertEquals("700", stored.getJSONObject(1).getString("itemId"));
		assertTrue(favs.addFavoDeal(new JSONObject().put("itemId", "701")));
		stored = new JSONArray(prefs.getString("deals", ""));
		assertEquals(3, stored.length());
		assertEquals("701", stored.getJSONObject(2).getString("itemId"));
	}

	@Test
	public void refusedFirstSyncLeavesNoFavourites() throws Exception {
		TestSupport.startBackend();
		Subroutines.getInstance().isSyncDone = false;
		FavoSync favs = new FavoSync(RuntimeEnvironment.getApplication());
		favs.rootURL += "old/"; // a page the server answers with respCode 404
		favs.readFavsFromLocal();
		assertEquals(0, favs.getDeals().length());
	}
}
