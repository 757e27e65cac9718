/*
 * Collects every contact email on the device into a JSON array of {email, name} objects and stores
 * it as a string under "contacts" in "PREF"; loadContacts parses it back. syncContact walks
 * contacts sorted by display name and queries each one's email rows. It skips empty emails and
 * emails already collected, so each address appears once, under the first contact name in that
 * order. checkContactExistInList is the linear duplicate check, which makes the sync quadratic in
 * the number of emails.
 */
package com.pelritec.watsons.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSync {

	/**
	 * An entry without an "email" string is logged and skipped; it does not end the search.
	 */
	public static boolean checkContactExistInList(JSONArray contacts, String email) {
		for (int i = 0; i < contacts.length(); i++) {
			try {
				JSONObject contact = contacts.getJSONObject(i);
				if (contact.getString("email").equals(email))
					return true;
			} catch (JSONException e) {
				Utils.shpmnPrintStackTrace(e);
			}
			
		}
		return false;
	}

	Context context;

	public ContactSync(Context context) {
		super();
		this.context = context;
	}

	public JSONArray loadContacts() throws JSONException {
		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		// Throws JSONException if the stored value is missing or not a JSON array, as happens
		// before syncContact has ever run.
		final JSONArray contacts = new JSONArray(settings.getString("contacts",	""));
		return contacts;
	}

	public void syncContact() {
		JSONArray contacts = new JSONArray();

		ShpmnLog.v(getClass().getSimpleName(), "getting last updated contact list");

		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] {
						ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME
				}, 
				null, 
				null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE;"
		);
		
		// Use the cursor to access the contacts
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Runs one email query per contact, binding the contact id as the selection
				// argument.
				Cursor emailCur = 
						cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
								new String[]{id}, null);
				while (emailCur.moveToNext()) { 
					String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					if (email != null) {
						// Example: if contacts Ann and Bob both list the same address, Ann comes
						// first in name order, so only Ann's entry is stored for it.
						if (!email.equals("") && !checkContactExistInList(contacts, email)) {
							try {
								JSONObject contact = new JSONObject();
								contact.put("email", email);
								contact.put("name", name);
								contacts.put(contact);
							} catch (JSONException e) {
								Utils.shpmnPrintStackTrace(e);
							}
						}
					}
				}
				emailCur.close();
			}
		}
		cur.close();

		SharedPreferences settings = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The whole array replaces the previous value, so contacts deleted from the device drop
		// out on the next sync.
		editor.putString("contacts",contacts.toString());
		editor.commit();
	}

}
