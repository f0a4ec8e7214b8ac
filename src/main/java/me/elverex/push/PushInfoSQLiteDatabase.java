/*
 * Defines the push table's name and columns, and creates that table in info.db the first time the
 * database is opened.
 */
package me.elverex.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushInfoSQLiteDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "info.db";
	private static final int DATABASE_VERSION = 1;

	public PushInfoSQLiteDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when info.db is created; IF NOT EXISTS keeps the statement harmless if the
		// table is already there.
		db.execSQL(CREATE_TABLE_PUSH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public static final String TABLE_PUSH_NAME = "push";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_USED = "used";
	public static final String COLUMN_TAG = "tag";

	/**
	 * SQLite assigns _id on insert; used holds the PushInfoItem status numbers and the other
	 * columns hold text.
	 */
	private static final String CREATE_TABLE_PUSH = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PUSH_NAME
			+ "( "
			+ COLUMN_ID
			+ "  INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_TIME
			+ " VARCHAR, "
			+ COLUMN_CONTENT
			+ " VARCHAR, "
			+ COLUMN_URL
			+ " VARCHAR, "
			+ COLUMN_USED
			+ " INTERGER, "
			+ COLUMN_TAG + " VARCHAR" + ")";

}
