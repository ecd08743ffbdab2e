/*
 * Exposes two SQLite tables from DBHelperTwitter through a content provider. Its authority is the
 * app's package name plus a fixed suffix. onCreate builds a shared UriMatcher that maps each
 * table-name path to its enum ordinal. query, insert, update and delete use that ordinal to map a
 * URI back to a table, run the operation and notify observers of the URI. Failures are printed and
 * reported as null or 0.
 */
package com.galvimex.twitternetcolib.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class TwitterDatabaseProvider extends ContentProvider {

	public static final String SLASH = "/";
	public static final String CONTENT = "content://";
	/**
	 * Appended to the package name by getAuthority, so each app that embeds this provider gets its
	 * own authority.
	 */
	private static final String AUTHORITY = ".db.TwitterDatabaseProvider";

	/**
	 * Each constant's ordinal is also its UriMatcher code, so reordering constants changes which
	 * code maps to which table; table is both the SQLite table name and the URI path segment.
	 */
	public enum TABLES {
		TWITTER_USER("TwitterUser"), 
		TWITTER_CACHE("DATADROID_CACHE");

		public String table;

		private TABLES(String table) {
			this.table = table;
		}
	}

	private DBHelperTwitter dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelperTwitter(getContext());

		// The matcher is static, so it is filled once per process, and later instances reuse it
		// with the authority of the first context.
		if (sUriMatcher == null) {
			sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			for (int i = 0; i < TABLES.values().length; i++) {
				TABLES table = TABLES.values()[i];
				sUriMatcher.addURI(getAuthority(getContext()), table.table, i);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

			// An unmatched URI gives NO_MATCH (-1), so indexing values() throws and the catch
			// below returns null.
			qb.setTables(TABLES.values()[sUriMatcher.match(uri)].table);
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			c = qb.query(db, projection, selection, selectionArgs, null, null,
					sortOrder);
			// Lets the cursor's observers hear of the notifyChange calls that insert, update and
			// delete make on this URI.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		int match = sUriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			return null;
		}
		// For TWITTER_USER under package a.b this yields
		// vnd.android.cursor.dir/vnd.a.b.db.TwitterDatabaseProvider.TwitterUser.
		String type = "vnd.android.cursor.dir/vnd." + getAuthority(getContext()) + "."
				+ TABLES.values()[match].table;
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		try {
			ContentValues values;
			if (initialValues != null) {
				// Works on a copy, so the caller's ContentValues are left as passed.
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String table = TABLES.values()[sUriMatcher.match(uri)].table;
			// replace removes any row that conflicts on a unique key before inserting, so this
			// acts as an upsert; it returns -1 on failure, which leaves the method returning null.
			long rowId = db.replace(table, null, values);
			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(
						Uri.parse(CONTENT + getAuthority(getContext()) + SLASH + table),
						rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				return noteUri;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			count = db.update(TABLES.values()[sUriMatcher.match(uri)].table,
					values, where, whereArgs);
			// Notifies even when no row matched and count is 0.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			count = db.delete(TABLES.values()[sUriMatcher.match(uri)].table,
					where, whereArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	private static UriMatcher sUriMatcher;

	public static String getAuthority(Context ctx) {
		return ctx.getPackageName() + AUTHORITY;
	};
}
