/*
 * Serves both as a holder for one deal's listing fields and as a data-access object for the
 * "deals" table and the "ludates" row through DBHelper. createDeal and setLudate call open() and
 * close() themselves. getAllDeals, deleteAll and getLuDate use the handle from an earlier open().
 * open() always replaces the handle with a fresh writable one, and close() shuts it through the
 * helper.
 */
package com.pelritec.watsons.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.pelritec.watsons.sqlite.DBHelper;
import com.pelritec.watsons.support.ShpmnLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deals {
	private String shpm_only; 
	private String phone;
	private String distance;
	private String end_date;
	private String longitude;	
	private String latitude;
	private String address;
	private String acct_logo;
	private String itemId;
	private String deal_type;
	private String acct_name;
	private String shop_name;
	private String mall_name;
	private int id;
	// Database fields
	private SQLiteDatabase database;
	private DBHelper dbHelper;
	/**
	 * This order sets the cursor indexes in cursorToDeal2. The table's column names "lon", "lat"
	 * and "en_date" differ from this class's field names.
	 */
	private String[] allColumns = { "acct_logo", "lon", "lat", "phone",
			"acct_name", "deal_type", "itemId", "distance", "address", "shop_name","mall_name", "shpm_only", "en_date" };


	public Deals(Context context)
	{
		dbHelper = new DBHelper(context);
	}

	public void close() {
		dbHelper.close();
	}


	/**
	 * All 13 keys must be present, or getString throws JSONException before the insert. Returns
	 * the new row id, or -1 if the insert fails.
	 */
	public long createDeal(JSONObject jsonobj) throws JSONException, SQLiteConstraintException {
		ShpmnLog.v(this.getClass().getSimpleName(), "insert: " + jsonobj.toString());
		open();
		ContentValues values = new ContentValues();
		values.put("itemId", jsonobj.getString("itemId"));
		values.put("acct_logo", jsonobj.getString("acct_logo"));
		values.put("lon", jsonobj.getString("lon"));
		values.put("lat", jsonobj.getString("lat"));
		values.put("phone", jsonobj.getString("phone"));
		values.put("acct_name", jsonobj.getString("acct_name"));
		values.put("deal_type",jsonobj.getString("deal_type"));
		values.put("distance",jsonobj.getString("distance"));
		values.put("address",jsonobj.getString("address"));
		values.put("shop_name",jsonobj.getString("shop_name"));
		values.put("mall_name",jsonobj.getString("mall_name"));
		values.put("shpm_only",jsonobj.getString("shpm_only"));
		values.put("en_date",jsonobj.getString("en_date"));
		long insertId = database.insert("deals", null,
				values);

		close();
		return insertId;
	}

	/**
	 * Indexes 0 to 12 follow allColumns one for one, so the returned keys match the table's column
	 * names.
	 */
	private JSONObject cursorToDeal2(Cursor cursor) throws JSONException {
		JSONObject temp;
		temp = new JSONObject();
		temp.put("acct_logo" , cursor.getString(0));
		temp.put("lon", cursor.getString(1));
		temp.put("lat", cursor.getString(2));
		temp.put("phone" , cursor.getString(3));
		temp.put("acct_name" , cursor.getString(4));
		temp.put("deal_type" , cursor.getString(5));
		temp.put("itemId" , cursor.getString(6));
		temp.put("distance" , cursor.getString(7));
		temp.put("address", cursor.getString(8));
		temp.put("shop_name", cursor.getString(9));
		temp.put("mall_name", cursor.getString(10));
		temp.put("shpm_only", cursor.getString(11));
		temp.put("en_date", cursor.getString(12));
		return temp;
	}


	/**
	 * A null where clause removes every row in "deals"; this method does not call open() itself.
	 */
	public void deleteAll(){
		ShpmnLog.v(DealDetails.class.getName(), "Deals deletes");
		database.delete("deals", null, null);
	}

	public String getAcct_Name() {
		return acct_name;
	}

	public String getAddress() {
		return address;
	}

	// Gets all Deals in the database. 
	public JSONObject getAllDeals() throws JSONException, NullPointerException {
		// Collects every row into the "data" array. respCode is the number 200 even when the table
		// is empty, unlike DealDetails, which returns a string.
		JSONObject data = new JSONObject();
		JSONArray arr = new JSONArray();
		Cursor cursor = database.query("deals", allColumns, null, null ,null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			JSONObject deal = cursorToDeal2(cursor);
			arr.put(deal);
			cursor.moveToNext();
		}
		data.put("data", arr);
		data.put("respCode", 200);
		data.put("type", "meta");
		// Make sure to close the cursor
		cursor.close();
		ShpmnLog.v("dbden gelen json", data.toString());
		return data;
	}

	public String getDeal_Type() {
		return deal_type;
	}

	public	String getDistance() {
		return distance;
	}

	public String getEnd_date() {
		return end_date;
	}


	public long getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getlogoUrl() {
		return acct_logo;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLuDate() throws NullPointerException{
		// Both columns are fetched, but only deals_ludate from the first row is returned.
		Cursor cursor = database.query("ludates", new String[] {"deals_ludate", "favs_ludate"}, null, null, null, null, null);
		cursor.moveToFirst();
		String date = cursor.getString(0);
		cursor.close();
		ShpmnLog.v("LUDATE  ", date);
		return date;
	}

	public String getMall_name() {
		return mall_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShpm_only() {
		return shpm_only;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	public void setAcct_Name(String acct_name) {
		this.acct_name = acct_name;

	}

	public	void setAddress(String address) {
		this.address = address;
	}

	public void setDeal_Type(String deal_type) {
		this.deal_type = deal_type;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void  setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setlogoUrl(String lURL) {
		this.acct_logo = lURL;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Stores the timestamp as text. The where clause is the bare column name, so SQLite updates
	 * only rows whose deals_ludate evaluates as true; a NULL or 0 value is left unchanged. The
	 * logged value is the number of rows updated.
	 */
	public void setLudate(long ludate){
		open();
		ContentValues values = new ContentValues();
		values.put("deals_ludate", String.valueOf(ludate));
		String s = String.valueOf(database.update("ludates", values, "deals_ludate", null ));
		ShpmnLog.v("laaaaaaaa", s);
		close();
	}

	public void setMall_name(String mall_name) {
		this.mall_name = mall_name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public void setShpm_only(String shpm_only) {
		this.shpm_only = shpm_only;
	}

	@Override
	public String toString() {
		// Returns the logo URL, which setlogoUrl writes.
		return acct_logo;
	}
}
