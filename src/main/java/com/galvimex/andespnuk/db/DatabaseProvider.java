/*
 * Exposes the four DBHelper tables through a ContentProvider, with one URI path per table under an
 * authority built from the package name. onCreate registers each TABLES constant's table name
 * under its ordinal. Every operation turns the matcher code back into a table by indexing
 * TABLES.values(), so the enum order must stay aligned with those codes. Writes notify observers
 * of the URI, and query registers its cursor for those notifications. delete, insert, query and
 * update print any exception and return 0 or null instead.
 */
package com.galvimex.andespnuk.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {
	/**
	 * Static, so the first provider instance in the process builds it and later instances reuse
	 * it.
	 */
	private static UriMatcher sUriMatcher; 
	private DBHelper dbHelper; 
	
	public static final String CONTENT = "content://";
	public static final String SLASH = "/";
	/**
	 * Appended to the package name, so a package a.b gets the authority a.b.db.DatabaseProvider.
	 */
	private static final String AUTHORITY = ".db.DatabaseProvider";
	
	public static String getAuthority (Context context) {
		return context.getPackageName() + AUTHORITY;
	}
	
	public enum TABLES {
		/**
		 * ESPN maps to the MenuFav table, and its ordinal 0 is also its URI match code.
		 */
		ESPN (DBHelper.TABLE_MENU_FAV),
		ESPN_MENU (DBHelper.TABLE_MENU),
		ESPN_FILTERS (DBHelper.TABLE_FILTERS),
		ESPN_ALERTS (DBHelper.TABLE_ALERTS);
		
		public String table;
		private TABLES(String table)  {
			this.table = table;
		}
	}
	 
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// An unmatched URI gives -1, so the array lookup throws inside the try, and the call
			// returns 0 without notifying.
			count = db.delete(TABLES.values()[sUriMatcher.match(uri)].table, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// This returns a directory MIME type for the matched table, or null for an unmatched URI.
		int match = sUriMatcher.match(uri);
		if (match < 0) {
			return null;
		}
		// For the Menu table this yields vnd.android.cursor.dir/vnd.<authority>.Menu.
		return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + getAuthority(getContext()) + "." + TABLES.values()[match].table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		try {
			ContentValues values;
			if (initialValues != null) {
				// Copying leaves the caller's ContentValues untouched, and a null argument becomes
				// an empty row.
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String tableName = TABLES.values()[sUriMatcher.match(uri)].table;
			
			// replace returns the new rowid, or -1 on failure; with no unique columns it never
			// finds a row to replace, so it inserts.
			long rowId = db.replace(tableName, null, values);
			 
			// On -1 the method skips the notification and returns null.
			if (rowId > 0) {
				Uri newUri = ContentUris.withAppendedId(Uri.parse(CONTENT + getAuthority(getContext()) + SLASH + tableName), rowId);	
				getContext().getContentResolver().notifyChange(newUri, null);
				 
				return newUri;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		if (sUriMatcher == null) {
			sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			for (int i =0; i < TABLES.values().length; i++) {
				TABLES t = TABLES.values()[i];
				sUriMatcher.addURI(getAuthority(getContext()), t.table, i);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor curDb= null;
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(TABLES.values()[sUriMatcher.match(uri)].table);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// No grouping or having is applied; a null projection returns every column.
			curDb= qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			// The write methods call notifyChange on the same URI, which reaches the observers of
			// this cursor.
			curDb.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curDb;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			count = db.update(TABLES.values()[sUriMatcher.match(uri)].table, values, selection, selectionArgs);
			// Observers are notified even when no row matched.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

}
