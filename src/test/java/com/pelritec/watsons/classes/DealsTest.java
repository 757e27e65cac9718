/*
 * Tests the Deals and DealDetails caches against a database on the application context. Rows
 * written through createDeal and createDealDetail come back column for column. The last-update
 * value round-trips, and the delete methods empty what the readers return.
 */
package com.pelritec.watsons.classes;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	/** A row whose every column holds its own name, so a value read from the wrong column shows. */
	private static JSONObject row(String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, k + "-v");
		return o;
	}

	private static void assertHolds(JSONObject expected, JSONObject actual) throws Exception {
		// Only the expected keys are compared, so extra fields in the result are allowed; the key
		// is used as the failure message.
		for (Iterator<String> k = expected.keys(); k.hasNext();) {
			String key = k.next();
			assertEquals(key, expected.getString(key), actual.getString(key));
		}
	}

	@Test
	public void dealsAndDetailsComeBackFromTheCache() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Deals deals = new Deals(ctx);
		JSONObject deal = row("itemId", "acct_logo", "lon", "lat", "phone", "acct_name", "deal_type", "distance",
				"address", "shop_name", "mall_name", "shpm_only", "en_date");
		// A positive return value is taken to mean the row was stored.
		assertTrue(deals.createDeal(deal) > 0);
		deals.open();
		assertHolds(deal, deals.getAllDeals().getJSONArray("data").getJSONObject(0));
		// Before any setLudate call, the stored value reads as "1".
		assertEquals("1", deals.getLuDate());
		deals.setLudate(1700000000000L);
		// As with the first read, the value is read only after open().
		deals.open();
		assertEquals("1700000000000", deals.getLuDate());
		deals.deleteAll();
		assertEquals(0, deals.getAllDeals().getJSONArray("data").length());

		DealDetails details = new DealDetails(ctx);
		JSONObject detail = row("itemId", "acct_logo", "deal_img", "pcats", "hddn_annc", "hddn_name", "acct_name",
				"dealAdded", "deal_name", "st_date", "en_date", "cr_date", "shops", "deal_deta");
		assertTrue(details.createDealDetail(detail) > 0);
		// The detail is looked up by its itemId value, and the answer carries respCode 200 when it
		// is found.
		JSONObject back = details.getAllDeals("itemId-v");
		assertEquals("200", back.getString("respCode"));
		// itemId is left out of the comparison; only the other columns of the detail answer are
		// checked.
		detail.remove("itemId");
		assertHolds(detail, back);
		details.open();
		assertTrue(details.isItIn("itemId-v"));
		assertFalse(details.isItIn("other-v"));
		details.deleteAll("itemId-v");
		// After deletion the same lookup returns an empty respCode instead of 200.
		assertEquals("", details.getAllDeals("itemId-v").getString("respCode"));
	}
}
