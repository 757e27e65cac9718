package com.pelritec.watsons.sync;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

	/** The device's address book: Ayşe (one address and an empty one) and Burak (Ayşe's address again and his own). */
	public static class AddressBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				c.addRow(new Object[] { "1", "Ayşe" });
				c.addRow(new Object[] { "2", "Burak" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Email.DATA });
			for (String mail : "1".equals(args[0]) ? new String[] { "ayse@ornek.com", "" } : new String[] { "ayse@ornek.com", "burak@ornek.com" })
				c.addRow(new Object[] { mail });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void firstSignedInStartStoresContactsEmails() {
		Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
		prefs.edit().putString("session_id", "s1").commit();
		Robolectric.buildActivity(WatsonsPolicyActivity.class).setup();
		TestSupport.await(() -> prefs.contains("contacts"));
		assertEquals("[{\"email\":\"ayse@ornek.com\",\"name\":\"Ayşe\"},{\"email\":\"burak@ornek.com\",\"name\":\"Burak\"}]",
				prefs.getString("contacts", null));
		assertTrue(prefs.getBoolean("is_contacts_saved", false));
	}
}
