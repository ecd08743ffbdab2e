/*
 * SQLite open helper for one table that holds each signed-in account's user id, name, screen name,
 * avatar URL and OAuth token pair. The column names and the table name are public so that
 * TwitterCacheHelper can build projections and ContentValues from them.
 */
package com.galvimex.twitternetcolib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the signed-in Twitter accounts, reached through TwitterDatabaseProvider.
 */
public class DBHelperTwitter extends SQLiteOpenHelper {

	private static final int DATABASEVERSION = 1;
	private static final String DATABASENAME = "twitternetcolib.db";

	public static final String TABLE_TWITTER_USER = "TwitterUser";

	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_SCREEN_NAME = "user_screen_name";
	public static final String USER_PROFILE_IMAGE_URL = "user_profile_image_url";
	public static final String USER_OAUTH_TOKEN = "user_oauth_token";
	public static final String USER_OAUTH_TOKEN_SECRET = "user_oauth_token_secret";

	/**
	 * Projection listing all six columns in table order; TwitterCacheHelper passes it to its
	 * query, so a new column must be added here to be read back.
	 */
	public static final String[] PARAMS_TWITTER_USER = {
		USER_ID,
		USER_NAME,
		USER_SCREEN_NAME,
		USER_PROFILE_IMAGE_URL,
		USER_OAUTH_TOKEN,
		USER_OAUTH_TOKEN_SECRET
	};

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	/**
	 * user_id is UNIQUE, so the provider's replace() updates an account that is saved again.
	 */
	public static final String CREATETABLE_TWITTER_USER = "CREATE TABLE " + TABLE_TWITTER_USER + "(" + USER_ID + " BIGINT UNIQUE, " + USER_NAME + " VARCHAR(255), " + USER_SCREEN_NAME + " VARCHAR(255), " + USER_PROFILE_IMAGE_URL + " VARCHAR(255), " + USER_OAUTH_TOKEN + " VARCHAR(255), " + USER_OAUTH_TOKEN_SECRET + " VARCHAR(255));";

	public DBHelperTwitter(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLE_TWITTER_USER);
	}

	/**
	 * Any version change drops the table and recreates it empty, so every stored account and token
	 * is lost. With the version still at 1, this runs only once DATABASEVERSION is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE + TABLE_TWITTER_USER);
		onCreate(db);
	}

}
