/*
 * Content provider that exposes two SQLite tables, history and shoucang, under one authority and
 * picks the table by matching the URI path. Each insert, query, update and delete gets the
 * database from the ElverexSqlHelper created in onCreate. It then runs the same call on whichever
 * table the path names. A URI that matches neither path does nothing and gives null or 0.
 */
package me.elverex.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ElverexProvider extends ContentProvider {

	private final static String TAG = ElverexProvider.class.getSimpleName();
	
	public static final String authority = "me.elverex.xiufaprovider";
	public final static String URI_HISTORY_PATH = "history";
	public final static String URI_SHOUCANG_PATH = "shoucang";
	
	private final static int URI_HISTORY = 100;
	private final static int URI_SHOUCANG = 101;
	
	/**
	 * Shared by all instances; the constructor registers both paths, mapping them to codes 100 and
	 * 101, which every switch tests.
	 */
	private static final UriMatcher sUriMacher = new UriMatcher(UriMatcher.NO_MATCH);
	
	private ElverexSqlHelper mDbHelper;
	
	public ElverexProvider() {
		sUriMacher.addURI(authority, URI_HISTORY_PATH, URI_HISTORY);
		sUriMacher.addURI(authority, URI_SHOUCANG_PATH, URI_SHOUCANG);
	}
	
	@Override
	public boolean onCreate() {
		mDbHelper = new ElverexSqlHelper(getContext());
		return true;
	}

	/**
	 * Closes the current helper and opens a fresh one on the same context.
	 */
	private void resetDbHelper() {
		mDbHelper.close();
		mDbHelper = new ElverexSqlHelper(getContext());
	}
	
	@Override
	public String getType(Uri uri) {
		switch (sUriMacher.match(uri)) {
		}
		
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resultUri = null;
		long index = 0;
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		
		switch (sUriMacher.match(uri)) {
		case URI_HISTORY:
			index = db.insert(ElverexSqlHelper.TABLE_HISTORY_NAME, null, values);
			break;
		case URI_SHOUCANG:
			index = db.insert(ElverexSqlHelper.TABLE_SHOUCANG_NAME, null, values);
			break;
		}
		
		// SQLiteDatabase.insert returns -1 on failure, and index stays 0 for an unmatched URI, so
		// both give null; row id 7 on .../history gives .../history/7.
		if (index > 0) {
			resultUri = ContentUris.withAppendedId(uri, index);
		}
		return resultUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		// sortOrder goes straight into the SQL ORDER BY, so callers can append a LIMIT clause, as
		// HistoryTableManager does.
		switch (sUriMacher.match(uri)) {
		case URI_HISTORY:
			cursor = db.query(ElverexSqlHelper.TABLE_HISTORY_NAME, 
								projection, 
								selection,
								selectionArgs,
								null,
								null,
								sortOrder);
			break;
		case URI_SHOUCANG:
			cursor = db.query(ElverexSqlHelper.TABLE_SHOUCANG_NAME, 
					projection, 
					selection,
					selectionArgs,
					null,
					null,
					sortOrder);
			break;
		}
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
						String[] selectionArgs) {

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Number of rows changed; 0 for an unmatched URI.
		int count = 0;
		
		switch (sUriMacher.match(uri)) {
		case URI_HISTORY:
			count = db.update(ElverexSqlHelper.TABLE_HISTORY_NAME,
							values,
							selection,
							selectionArgs);
			break;
		case URI_SHOUCANG:
			count = db.update(ElverexSqlHelper.TABLE_SHOUCANG_NAME,
					values,
					selection,
					selectionArgs);
			break;
		}
		
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the matched table.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = 0;
		
		switch (sUriMacher.match(uri)) {
		case URI_HISTORY:
			count = db.delete(ElverexSqlHelper.TABLE_HISTORY_NAME,
							selection,
							selectionArgs);
			break;
		case URI_SHOUCANG:
			count = db.delete(ElverexSqlHelper.TABLE_SHOUCANG_NAME,
					selection,
					selectionArgs);
			break;
		}
		
		return count;
	}

}
