/*
 * Serves both as a holder for one deal's detail fields and as a data-access object for the
 * "dealdetails" table through DBHelper. createDealDetail, getAllDeals and getLuDate each call
 * open() and close() themselves. isItIn and deleteAll use whatever handle an earlier open() left
 * in the database field. Because close() shuts the helper, the connection a self-managing method
 * used is closed when it returns, so call open() again before using isItIn or deleteAll.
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
import com.pelritec.watsons.support.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DealDetails {

	private String en_date;
	private String st_date;
	private String cr_date;
	private String shops;
	private String acct_logo;
	private String deal_img;
	private String pcats;
	private String hddn_annc;
	private String hddn_name;
	private String acct_name;
	private String dealAdded;
	private String deal_name;
	private String itemId;
	private int id;


	public int getId() {
		return id;
	}

	/**
	 * Only builds the helper; no database is opened until open() runs.
	 */
	public DealDetails(Context context)
	{
		dbHelper = new DBHelper(context);
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getAcct_logo() {
		return acct_logo;
	}

	public void setAcct_logo(String acct_logo) {
		this.acct_logo = acct_logo;
	}

	public String getDeal_img() {
		return deal_img;
	}

	public void setDeal_img(String deal_img) {
		this.deal_img = deal_img;
	}

	public String getPcats() {
		return pcats;
	}

	public void setPcats(String pcats) {
		this.pcats = pcats;
	}

	public String getHddn_annc() {
		return hddn_annc;
	}

	public void setHddn_annc(String hddn_annc) {
		this.hddn_annc = hddn_annc;
	}

	public String getHddn_name() {
		return hddn_name;
	}

	public void setHddn_name(String hddn_name) {
		this.hddn_name = hddn_name;
	}

	public String getAcct_name() {
		return acct_name;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public String getDealAdded() {
		return dealAdded;
	}

	public void setDealAdded(String dealAdded) {
		this.dealAdded = dealAdded;
	}

	public String getDeal_name() {
		return deal_name;
	}

	public void setDeal_name(String deal_name) {
		this.deal_name = deal_name;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getSt_date() {
		return st_date;
	}

	public void setSt_date(String st_date) {
		this.st_date = st_date;
	}

	public String getEn_date() {
		return en_date;
	}

	public void setEn_date(String en_date) {
		this.en_date = en_date;
	}

	public String getCr_date() {
		return cr_date;
	}

	public void setCr_date(String cr_date) {
		this.cr_date = cr_date;
	}

	public String getShops() {
		return shops;
	}

	public void setShops(String shops) {
		this.shops = shops;
	}

	// Database fields
	private SQLiteDatabase database;
	private DBHelper dbHelper;
	/**
	 * This order sets the cursor indexes that cursorToDeal2 reads: index 8 is itemId and index 13
	 * is deal_deta.
	 */
	private String[] allColumns = { "acct_logo", "deal_img",
			"pcats", "hddn_annc", "hddn_name", "acct_name",
			"dealAdded", "deal_name", "itemId", "st_date", "en_date",
			"cr_date", "shops", "deal_deta" };

	/**
	 * Gets a new writable handle only when there is none yet or the current one is closed;
	 * otherwise it keeps the existing handle.
	 */
	public void open() throws SQLException {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		} else {
			if (!database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}
		}
	}

	/**
	 * Closes through the helper, which shuts the database handle it handed out.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * All 14 keys must be present, because getString throws JSONException for a missing key before
	 * anything is inserted. Returns the new row id, or -1 if the insert fails.
	 */
	public long createDealDetail(JSONObject detailofDeal) throws JSONException, SQLiteConstraintException {
		ShpmnLog.v(this.getClass().getSimpleName(), "insert: " + detailofDeal.toString());
		open();
		ContentValues values = new ContentValues();
		values.put("itemId", detailofDeal.getString("itemId"));
		values.put("acct_logo", detailofDeal.getString("acct_logo"));
		values.put("deal_img", detailofDeal.getString("deal_img"));
		values.put("pcats", detailofDeal.getString("pcats"));
		values.put("hddn_annc", detailofDeal.getString("hddn_annc"));
		values.put("hddn_name", detailofDeal.getString("hddn_name"));
		values.put("acct_name", detailofDeal.getString("acct_name"));
		values.put("dealAdded", detailofDeal.getString("dealAdded"));
		values.put("deal_name", detailofDeal.getString("deal_name"));
		values.put("st_date", detailofDeal.getString("st_date"));
		values.put("en_date", detailofDeal.getString("en_date"));
		values.put("cr_date", detailofDeal.getString("cr_date"));
		values.put("shops", detailofDeal.getString("shops"));
		values.put("deal_deta", detailofDeal.getString("deal_deta"));
		long insertId = database.insert("dealdetails", null,
				values);

		close();
		return insertId;
	}

	/**
	 * Uses the handle from an earlier open() call. Returns true when the first matching row has a
	 * non-empty itemId, and false when no row matches.
	 */
	public boolean isItIn(String itemId) throws NullPointerException{
		Cursor cursor = database.query("dealdetails", new String[] {"itemId"}, "itemId=?" , new String[] {itemId}, null, null, null);
		// An empty string means no row matched.
		String deal = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();


		if(deal.length() ==0){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Deletes only the rows for the given itemId. A NullPointerException, such as one thrown when
	 * open() was never called, is caught and logged instead of being passed on.
	 */
	public void deleteAll(String itemId){
		ShpmnLog.v(DealDetails.class.getName(), "Deals deletes");
		try {
			database.delete("dealdetails", "itemId=?", new String[] { itemId });
		} catch (NullPointerException e) {
			Utils.shpmnPrintStackTrace(e);
		}
	}

	public  String getLuDate() throws NullPointerException{

		open();
		String date = "";
		// Reads favs_ludate from the first row of "ludates". With no rows, getString fails because
		// moveToFirst leaves the cursor before the first row.
		Cursor cursor = database.query("ludates", new String[] {"favs_ludate"}, null, null, null, null, null);
		cursor.moveToFirst();
		date = cursor.getString(0);
		cursor.close();
		close();
		return date;
	}

	
	/**
	 * Every matching row overwrites jsonobj, so only the last row's fields are returned. respCode
	 * is "200" when at least one row matched. With no match the result is just
	 * {"type":"meta","respCode":""}.
	 */
	public JSONObject getAllDeals(String itemId) throws JSONException, NullPointerException, SQLException {
		JSONObject jsonobj = new JSONObject();
		open();
		Cursor cursor = database.query("dealdetails", allColumns, "itemId=?",
				new String[]{itemId}, null, null, null);

		cursor.moveToFirst();
		String respcode = "";
		while (!cursor.isAfterLast()) {
			jsonobj = cursorToDeal2(cursor);
			respcode = "200";
			cursor.moveToNext();
		}
		jsonobj.put("type","meta");
		jsonobj.put("respCode", respcode);
		cursor.close();
		ShpmnLog.v(this.getClass().getSimpleName(), jsonobj.toString());
		close();

		return jsonobj;
	}

	/**
	 * Skips index 8, so the returned object has no itemId key.
	 */
	private JSONObject cursorToDeal2(Cursor cursor) throws JSONException {
		JSONObject temp;

		temp = new JSONObject();
		temp.put("acct_logo",cursor.getString(0));
		temp.put("deal_img",cursor.getString(1));
		temp.put("pcats",cursor.getString(2));
		temp.put("hddn_annc",cursor.getString(3));
		temp.put("hddn_name",cursor.getString(4));
		temp.put("acct_name",cursor.getString(5));
		temp.put("dealAdded",cursor.getString(6));
		temp.put("deal_name",cursor.getString(7));
		temp.put("st_date",cursor.getString(9));
		temp.put("en_date",cursor.getString(10));
		temp.put("cr_date",cursor.getString(11));
		temp.put("shops",cursor.getString(12));
		temp.put("deal_deta",cursor.getString(13));



		return temp;
	}

}
