/*
 * SQLiteOpenHelper for elverex.db at version 1 that defines the table and column names
 * ElverexProvider and HistoryTableManager use. The framework calls onCreate when the file is first
 * created, and onCreate builds both tables, each keyed by an autoincrementing _id.
 */
package me.elverex.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ElverexSqlHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "elverex.db";
	public static final int DATABASE_VERSION = 1;
	
	public static final String COLUMN_ID = "_id";
	public static final String TABLE_HISTORY_NAME = "history";
	public static final String HISTORY_COLUMN_FILE = "file";
	
	public static final String TABLE_SHOUCANG_NAME = "shoucang";
	public static final String SHOUCANG_COLUMN_STATUS = "status";
	public static final String SHOUCANG_COLUMN_IMAGEID = "imgid";
	public static final String SHOUCANG_COLUMN_URL = "url";
	public static final String SHOUCANG_COLUMN_THUMBNAIL = "thumbnail";
	
	/**
	 * Gives history rows an _id and a text file column; IF NOT EXISTS makes a rerun harmless.
	 */
	private final String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS "
												+ TABLE_HISTORY_NAME
												+ "( " + COLUMN_ID + " "
												+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
												+ HISTORY_COLUMN_FILE
												+ " VARCHAR )";
	
	/**
	 * status is an integer, while the image id, url and thumbnail are stored as text.
	 */
	private final String CREATE_SHOUCANG_TABLE = "CREATE TABLE IF NOT EXISTS "
													+ TABLE_SHOUCANG_NAME
													+ "( " + COLUMN_ID + " "
													+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
													+ SHOUCANG_COLUMN_STATUS + " INTEGER, "
													+ SHOUCANG_COLUMN_IMAGEID + " VARCHAR, "
													+ SHOUCANG_COLUMN_URL + " VARCHAR, "
													+ SHOUCANG_COLUMN_THUMBNAIL + " VARCHAR )";
	
	private SQLiteDatabase mDb;
	
	public ElverexSqlHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Ignores name and version and always opens DB_NAME at DATABASE_VERSION, whereas the
	 * five-argument constructor passes them through.
	 */
	public ElverexSqlHelper(Context context, String name,
							SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DATABASE_VERSION);
	}

	public ElverexSqlHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null)
			db = getWritableDatabase();
		
		db.execSQL(CREATE_HISTORY_TABLE);
		db.execSQL(CREATE_SHOUCANG_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Closes mDb if it is set and clears it, then lets the superclass close the database it
	 * opened.
	 */
	@Override
	public void close() {
		if (mDb != null) {
			mDb.close();
		}
		mDb = null;
		super.close();
	}
	
}
