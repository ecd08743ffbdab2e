/*
 * Defines the SQLite schema for andespnuk.db as column-name constants, column arrays and CREATE
 * statements for four tables: favourite menu entries, menu entries, filters and alerts.
 * SQLiteOpenHelper runs onCreate the first time the file is created. It runs onUpgrade when the
 * stored version is older than DATABASEVERSION. The upgrade drops and recreates all four tables,
 * so every version change loses the stored rows.
 */
package com.galvimex.andespnuk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version, which wipes all four tables.
	 */
	private static final int DATABASEVERSION = 16;
	private static final String DATABASENAME = "andespnuk.db";
	
	/**
	 * These are the MenuFav columns, and several share their strings with the Menu columns below,
	 * so a column name alone does not tell which table a value came from.
	 */
	public static final String MENU_FAV_ID = "menu_id";
	public static final String MENU_FAV_NAME = "menu_name";
	public static final String MENU_FAV_SHORT_NAME = "menu_short_name";
	public static final String MENU_FAV_ABBREVIATION = "menu_abbreviation";
	public static final String MENU_FAV_POSITION = "menu_position";
	public static final String MENU_FAV_STREAM_TYPE = "menu_stream_type";
	public static final String MENU_FAV_SPORT_TYPE = "menu_sport_type";
	public static final String MENU_FAV_SPORT = "menu_sport";
	public static final String MENU_FAV_KEY ="menu_key";
	
	public static final String MENU_NAME = "menu_name";
	public static final String MENU_SHORT_NAME = "menu_short_name";
	public static final String MENU_ABBREVIATION = "menu_abbreviation";
	public static final String MENU_ID = "menu_id";
	public static final String MENU_PARENT = "menu_parent";
	public static final String MENU_SORT_ORDER = "menu_sort_order";
	public static final String MENU_STREAM_TYPE = "menu_stream_type";
	public static final String MENU_SPORT = "menu_sport";
	public static final String MENU_KEY ="menu_key";
	
	public static final String FILTER_MENU_NAME = "filter_menu_name";
	public static final String FILTER_NEWS = "filter_news";
	public static final String FILTER_SCORE = "filter_score";
	public static final String FILTER_VIDEO = "filter_video";
	public static final String FILTER_AUDIO = "filter_audio";
	public static final String FILTER_PHOTO = "filter_photo";
	public static final String FILTER_TWITTER = "filter_twitter";
	public static final String FILTER_FACEBOOK = "filter_facebook";
	
	public static final String ALERT_UID = "alert_uid";
	public static final String ALERT_CONF_ID = "alert_conf_id";
	public static final String ALERT_IS_ALERTED = "is_alerted";
	
	
	/**
	 * MenuFav is the only table name in mixed case; SQLite matches table names without regard to
	 * case.
	 */
	public static final String TABLE_MENU = "Menu";
	public static final String TABLE_FILTERS = "FILTERS";
	public static final String TABLE_ALERTS = "ALERTS";
	public static final String TABLE_MENU_FAV = "MenuFav";
	
	/**
	 * Each array lists its columns in the same order as the matching CREATE statement, so index i
	 * of an array names column i of that table.
	 */
	public static final String[] PARAMS_MENU = {
		MENU_ID,
		MENU_NAME,
		MENU_SHORT_NAME,
		MENU_ABBREVIATION,
		MENU_PARENT,
		MENU_SORT_ORDER,
		MENU_STREAM_TYPE,
		MENU_SPORT,
		MENU_KEY
	};
	
	public static final String[] PARAMS_FILTERS = {
		FILTER_MENU_NAME,
		FILTER_NEWS,
		FILTER_SCORE,
		FILTER_VIDEO,
		FILTER_AUDIO,
		FILTER_PHOTO,
		FILTER_TWITTER,
		FILTER_FACEBOOK
	};
	
	public static final String[] PARAMS_MENU_FAV = {
		MENU_FAV_ID,
		MENU_FAV_NAME,
		MENU_FAV_SHORT_NAME,
		MENU_FAV_ABBREVIATION,
		MENU_FAV_POSITION,
		MENU_FAV_SPORT_TYPE,
		MENU_FAV_STREAM_TYPE,
		MENU_FAV_SPORT,
		MENU_FAV_KEY,
	};
	
	public static final String[] PARAMS_ALERTS = {
		ALERT_UID,
		ALERT_CONF_ID,
		ALERT_IS_ALERTED
	};
	
	/**
	 * The trailing space lets a table name be appended directly.
	 */
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	
	/**
	 * None of the tables declares a primary key or unique column, so each row is identified only
	 * by SQLite's implicit rowid, and inserting equal values twice adds two rows.
	 */
	public static final String CREATETABLE_MENU_FAV = "CREATE TABLE " + TABLE_MENU_FAV + "(" + MENU_FAV_ID + " BIGINT, " + MENU_FAV_NAME + " VARCHAR(255), " + MENU_FAV_SHORT_NAME + " VARCHAR(255), " + MENU_FAV_ABBREVIATION + " VARCHAR(255), " + MENU_FAV_POSITION + " INTEGER, " + MENU_FAV_SPORT_TYPE + " INTEGER, " + MENU_FAV_STREAM_TYPE + " INTEGER, " + MENU_FAV_SPORT + " VARCHAR(255), " + MENU_FAV_KEY + " VARCHAR(255));";
	public static final String CREATETABLE_MENU = "CREATE TABLE " + TABLE_MENU + "(" + MENU_ID + " BIGINT, " + MENU_NAME + " VARCHAR(255), " + MENU_SHORT_NAME + " VARCHAR(255), " + MENU_ABBREVIATION + " VARCHAR(255), " + MENU_PARENT + " VARCHAR(255), " + MENU_SORT_ORDER + " INTEGER, " + MENU_STREAM_TYPE + " INTEGER, " + MENU_SPORT + " VARCHAR(255), " + MENU_KEY + " VARCHAR(255));";
	public static final String CREATETABLE_FILTERS = "CREATE TABLE " + TABLE_FILTERS + "(" + FILTER_MENU_NAME + " VARCHAR(255), " + FILTER_NEWS + " INTEGER, " + FILTER_SCORE + " INTEGER, " + FILTER_VIDEO + " INTEGER, " + FILTER_AUDIO + " INTEGER, " + FILTER_PHOTO + " INTEGER, " + FILTER_TWITTER + " INTEGER, " + FILTER_FACEBOOK + " INTEGER);";
	public static final String CREATETABLE_ALERTS = "CREATE TABLE " + TABLE_ALERTS + "(" + ALERT_UID + " VARCHAR(255), " + ALERT_CONF_ID + " VARCHAR(255), " + ALERT_IS_ALERTED + " INTEGER);";

	public DBHelper(Context context) {
		// The null factory selects SQLite's default cursor factory; the file is opened, and
		// created or upgraded, on the first getReadableDatabase or getWritableDatabase call, not
		// here.
		super(context, DATABASENAME, null, DATABASEVERSION);		
	}
	
	/**
	 * Tables are created in this order; the first failing statement ends the sequence, and the
	 * exception is rethrown, so the open fails and the version is not committed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(CREATETABLE_MENU_FAV);
			db.execSQL(CREATETABLE_MENU);
			db.execSQL(CREATETABLE_FILTERS);
			db.execSQL(CREATETABLE_ALERTS);
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops run in creation order; IF EXISTS means a table that is already gone does not fail
		// the drop.
		try{
			db.execSQL(DROP_TABLE + TABLE_MENU_FAV);
			db.execSQL(DROP_TABLE + TABLE_MENU);
			db.execSQL(DROP_TABLE + TABLE_FILTERS);
			db.execSQL(DROP_TABLE + TABLE_ALERTS);
		}catch(Exception e){}
		// This runs even if a drop failed; creating a table that still exists then fails inside
		// onCreate and the upgrade is not committed.
		onCreate(db);
	}

}
