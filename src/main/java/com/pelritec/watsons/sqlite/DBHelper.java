/*
 * Creates and versions the local SQLite schema: four tables whose columns are all text, one of
 * them seeded with a single row of last-update markers. The column-name constants are public so
 * other code can build queries and ContentValues with the same names; several tables share a
 * column string such as "itemId". Android calls onCreate the first time the database is opened.
 * When DATABASE_VERSION is higher than the stored version it calls onUpgrade, which drops every
 * table and rebuilds, so all cached rows are lost on each version bump.
 */
package com.pelritec.watsons.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelritec.watsons.support.ShpmnLog;

/**
 * Opens pelritec.db holding four tables: deals, deal details, favourites and a single-row table
 * of last-update values.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Column names for the deals table; every column is declared text, so lon, lat and distance
	 * are stored and read back as strings.
	 */
	public static final String DEAL_ITEM_ID 	= "itemId";
	public static final String DEAL_LOGO_URL 	= "acct_logo";
	public static final String LONGITUDE 		= "lon";
	public static final String LATITUDE 		= "lat";
	public static final String PHONE 			= "phone";
	public static final String ACCT_NAME		= "acct_name";
	public static final String SHOP_NAME		= "shop_name";
	public static final String DISTANCE			= "distance";
	public static final String ADDRESS			= "address";
	public static final String DEAL_TYPE		= "deal_type";
	public static final String MALL_NAME		= "mall_name";
	public static final String SHPM_ONLY		= "shpm_only";
	public static final String END_DATE			= "en_date";
	
	
	/**
	 * Deal-detail column names; itemId, acct_logo, acct_name and en_date have the same string
	 * values as the deals constants, so either constant names the same column.
	 */
	public static final String DEAL_DETAIL_ITEM_ID 		= "itemId";
	public static final String DEAL_DETAIL_LOGO_URL 	= "acct_logo";
	public static final String DEAL_DETAIL_IMG_URL		= "deal_img";
	public static final String DEAL_DETAIL_ACCT_NAME	= "acct_name";
	public static final String DEAL_DETAIL_PCATS		= "pcats";
	public static final String DEAL_DETAIL_HDDN_ANNC	= "hddn_annc";
	public static final String DEAL_DETAIL_DEAL_ADDED	= "dealAdded";
	public static final String DEAL_DETAIL_NAME			= "deal_name";
	public static final String DEAL_DETAIL_HDDN_NAME	= "hddn_name";
	public static final String DEAL_DETAIL_ST_DATE		= "st_date";
	public static final String DEAL_DETAIL_EN_DATE		= "en_date";
	public static final String DEAL_DETAIL_CR_DATE		= "cr_date";
	public static final String DEAL_DETAIL_DEAL_DETA	= "deal_deta";
	public static final String DEAL_DETAIL_SHOPS		= "shops";
	
	/**
	 * Favourites columns; itemId is the primary key, so a plain insert of a second row with the
	 * same id fails and SQLiteDatabase.insert returns -1.
	 */
	public static final String FAV_ITEM_ID 			= "itemId";
	public static final String FAV_NAME				= "name";
	public static final String FAV_POPULARITY		= "popularity";
	public static final String FAV_ACTIVE_DEALS		= "active_deals";
	public static final String FAV_TYPE				= "type";
	public static final String FAV_IMG_URL			= "imgUrl";
	
	/**
	 * Columns of the single-row ludates table; onCreate seeds both with "1", the same value as the
	 * column defaults.
	 */
	public static final String DEALS_LUDATE			= "deals_ludate";
	public static final String FAVS_LUDATE			= "favs_ludate";
	
	
	public static final String TABLE_DEALS 				= "deals";
	public static final String TABLE_DEAL_DETAILS 		= "dealdetails";
	public static final String TABLE_FAVS 				= "favs";
	public static final String TABLE_LUDATES			= "ludates";

	
	/**
	 * Raising DATABASE_VERSION makes onUpgrade run on existing installs, which wipes all four
	 * tables.
	 */
	private static final String DATABASE_NAME = "pelritec.db";
	private static final int DATABASE_VERSION = 39;
	

	/**
	 * Each CREATE statement is built from the column constants, so renaming a constant renames the
	 * column in new databases only; existing ones keep the old name until a version bump rebuilds
	 * them.
	 */
	private static final String DEAL_TABLE_CREATE = "create table " 
		      + TABLE_DEALS
		      + "(" 
		      + DEAL_ITEM_ID	+ " text primary key, " 
		      + DEAL_LOGO_URL	+ " text," 
		      + LONGITUDE		+ " text," 
		      + LATITUDE		+ " text," 
		      + PHONE			+ " text," 
		      + ACCT_NAME		+ " text," 
		      + DEAL_TYPE		+ " text," 
		      + SHOP_NAME		+ " text," 
		      + DISTANCE		+ " text," 
		      + ADDRESS		+ " text," 
		      + MALL_NAME		+ " text," 
		      + SHPM_ONLY		+ " text," 
		      + END_DATE		+ " text" 
		      
		      + ");";
	
	private static final String DEAL_DETAIL_TABLE_CREATE = "create table " 
		      + TABLE_DEAL_DETAILS
		      + "(" 
		      + DEAL_DETAIL_ITEM_ID		+ " text primary key, " 
		      + DEAL_DETAIL_LOGO_URL	+ " text," 
		      + DEAL_DETAIL_IMG_URL		+ " text," 
		      + DEAL_DETAIL_ACCT_NAME	+ " text," 
		      + DEAL_DETAIL_PCATS		+ " text," 
		      + DEAL_DETAIL_HDDN_ANNC	+ " text," 
		      + DEAL_DETAIL_DEAL_ADDED	+ " text," 
		      + DEAL_DETAIL_NAME		+ " text," 
		      + DEAL_DETAIL_HDDN_NAME	+ " text," 
		      + DEAL_DETAIL_ST_DATE		+ " text," 
		      + DEAL_DETAIL_EN_DATE		+ " text," 
		      + DEAL_DETAIL_CR_DATE		+ " text," 
		      + DEAL_DETAIL_SHOPS		+ " text,"
		      + DEAL_DETAIL_DEAL_DETA	+ " text"
		      
		      + ");";
	
	private static final String FAVS_TABLE_CREATE = "create table " 
		      + TABLE_FAVS
		      + "(" 
		      + FAV_ITEM_ID			+ " text primary key, " 
		      + FAV_NAME			+ " text," 
		      + FAV_POPULARITY		+ " text," 
		      + FAV_ACTIVE_DEALS	+ " text," 
		      + FAV_TYPE			+ " text" 
		      
		      + ");";
	
	/**
	 * No primary key, so nothing in the schema limits ludates to one row; the DEFAULT '1' applies
	 * to any insert that leaves a column out.
	 */
	private static final String LUDATES_TABLE_CREATE = "create table " 
		      + TABLE_LUDATES
		      + "(" 
		      + DEALS_LUDATE	+ " text DEFAULT '1'," 
		      + FAVS_LUDATE		+ " text DEFAULT '1'" 
		      
		      + ");";

	/**
	 * A null cursor factory gives the default cursors; the file is opened only when a readable or
	 * writable database is first requested.
	 */
	public DBHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table references another, so the order of creation does not matter.
		db.execSQL(LUDATES_TABLE_CREATE);
		db.execSQL(DEAL_TABLE_CREATE);
		db.execSQL(DEAL_DETAIL_TABLE_CREATE);
		db.execSQL(FAVS_TABLE_CREATE);
		
		// Seed the single ludates row; without it, an UPDATE on the table would match no rows and
		// change nothing.
		ContentValues cv = new ContentValues();
		cv.put(DEALS_LUDATE, "1");
		cv.put(FAVS_LUDATE, "1");
		db.insert(TABLE_LUDATES, null, cv);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ShpmnLog.v(
				DBHelper.class.getName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data"
		        );
		// IF EXISTS keeps the upgrade from failing when a table is absent; onCreate then rebuilds
		// all tables and reseeds ludates with "1".
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LUDATES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEALS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEAL_DETAILS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVS);
		onCreate(db);
		
	}

}
