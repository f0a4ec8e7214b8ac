/*
 * Reads and writes rows of the push table through one writable SQLite handle, mDb, which the
 * constructor opens at once. Use each instance in order: construct it, call any insert, update or
 * query methods, then call closeDB, since every method reuses mDb. Inserts copy a PushInfoItem's
 * fields into the table columns, and the list queries turn each result row back into a new
 * PushInfoItem.
 */
package me.elverex.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import me.elverex.push.data.PushInfoItem;

public class DBManager {
	private PushInfoSQLiteDatabase mDbhelper;
	private SQLiteDatabase mDb;

	/**
	 * getWritableDatabase runs the helper's onCreate on first use, so the table exists before any
	 * method is called.
	 */
	public DBManager(Context context) {
		mDbhelper = new PushInfoSQLiteDatabase(context);
		mDb = mDbhelper.getWritableDatabase();
	}

	public void closeDB() {
		if (null != mDb) {
			mDb.close();
		}
	}

	/**
	 * Inserts every item inside a single transaction. If anything thrown in the loop escapes,
	 * setTransactionSuccessful is skipped and endTransaction rolls all the rows back. An empty
	 * list commits nothing. SQLiteDatabase.insert reports a failed row by returning -1 instead of
	 * throwing, so that row is dropped and the rest still commit.
	 */
	public void addPushInfo(List<PushInfoItem> infos) {
		mDb.beginTransaction(); // 手动设置开始事务
		try {
			for (PushInfoItem info : infos) {
				ContentValues cv = new ContentValues();
				cv.put(PushInfoSQLiteDatabase.COLUMN_CONTENT, info.content);
				cv.put(PushInfoSQLiteDatabase.COLUMN_TAG, info.tag);
				cv.put(PushInfoSQLiteDatabase.COLUMN_TIME, info.time);
				cv.put(PushInfoSQLiteDatabase.COLUMN_URL, info.url);
				cv.put(PushInfoSQLiteDatabase.COLUMN_USED, info.used);
				insert(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, cv);
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction(); // 处理完成
		}
	}

	/**
	 * No explicit transaction is used here, and _id is not written, so SQLite assigns the next
	 * autoincrement id and info._id stays as it was.
	 */
	public void addPushInfo(PushInfoItem info) {
		ContentValues cv = new ContentValues();
		cv.put(PushInfoSQLiteDatabase.COLUMN_CONTENT, info.content);
		cv.put(PushInfoSQLiteDatabase.COLUMN_TAG, info.tag);
		cv.put(PushInfoSQLiteDatabase.COLUMN_TIME, info.time);
		cv.put(PushInfoSQLiteDatabase.COLUMN_URL, info.url);
		cv.put(PushInfoSQLiteDatabase.COLUMN_USED, info.used);
		insert(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, cv);
	}

	/**
	 * Writes PUSHINFO_NOTUSED (1) into the caller's ContentValues before the insert, replacing any
	 * used value already there.
	 */
	public void addPushInfo(ContentValues cv) {
		cv.put(PushInfoSQLiteDatabase.COLUMN_USED,
				PushInfoItem.PUSHINFO_NOTUSED);
		insert(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, cv);
	}

	/**
	 * The new row id, or -1 on failure, is discarded, so callers can't tell whether the row was
	 * stored.
	 */
	private void insert(String tableName, ContentValues values) {
		mDb.insert(tableName, null, values);
	}

	/**
	 * Returns an open cursor over all columns and rows with no ordering; the caller must close it.
	 */
	public Cursor queryPushInfo() {
		return mDb.query(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, null,
				null, null, null, null, null);
	}

	/**
	 * Returns the number of rows changed: 1 if a row has this id, 0 otherwise, because _id is the
	 * primary key. Example: updatePushInfo(5, 3) runs with "_id = 5" and sets that row's used to
	 * 3.
	 */
	public int updatePushInfo(int id, int status) {
		ContentValues cv = new ContentValues();
		cv.put(PushInfoSQLiteDatabase.COLUMN_USED, status);
		return mDb.update(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, cv,
				"_id = " + id, null);
	}

	/**
	 * The tag is bound as a ? parameter, so it is matched literally. No match gives an empty list.
	 * On any exception the stack trace is printed and the items read so far are returned. The
	 * cursor is closed on every path.
	 */
	public List<PushInfoItem> queryPushInfoItemByTag(String tag) {
		Cursor cursor = null;
		List<PushInfoItem> pushinfo = new ArrayList<PushInfoItem>();
		try {
			String[] projection = new String[] {
					PushInfoSQLiteDatabase.COLUMN_ID,
					PushInfoSQLiteDatabase.COLUMN_CONTENT,
					PushInfoSQLiteDatabase.COLUMN_URL,
					PushInfoSQLiteDatabase.COLUMN_TAG,
					PushInfoSQLiteDatabase.COLUMN_TIME,
					PushInfoSQLiteDatabase.COLUMN_USED };
			cursor = mDb.query(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, null,
					PushInfoSQLiteDatabase.COLUMN_TAG + " = ?",
					new String[] { tag }, null, null, null);
			// moveToFirst returns false for an empty result, which skips the do-while and its read
			// of a row that isn't there.
			if (null != cursor && cursor.moveToFirst()) {
				do {
					PushInfoItem item = new PushInfoItem();
					item._id = cursor.getInt(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_ID));
					item.content = cursor
							.getString(cursor
									.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_CONTENT));
					item.url = cursor.getString(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_URL));
					item.time = cursor
							.getString(cursor
									.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_TIME));
					item.tag = cursor.getString(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_TAG));
					item.used = cursor.getInt(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_USED));

					pushinfo.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return pushinfo;

	}
	/**
	 * Maps rows the same way as queryPushInfoItemByTag but filters on used, with the int written
	 * into the SQL; for example, PUSHINFO_FAVORITE gives "used = 3".
	 */
	public List<PushInfoItem> queryPushInfoItemByUsed(int usestate) {
		Cursor cursor = null;
		List<PushInfoItem> pushinfo = new ArrayList<PushInfoItem>();
		try {
			String[] projection = new String[] {
					PushInfoSQLiteDatabase.COLUMN_ID,
					PushInfoSQLiteDatabase.COLUMN_CONTENT,
					PushInfoSQLiteDatabase.COLUMN_URL,
					PushInfoSQLiteDatabase.COLUMN_TAG,
					PushInfoSQLiteDatabase.COLUMN_TIME,
					PushInfoSQLiteDatabase.COLUMN_USED };
			cursor = mDb.query(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, null,
					PushInfoSQLiteDatabase.COLUMN_USED + " = " + usestate,
					null, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					PushInfoItem item = new PushInfoItem();
					item._id = cursor.getInt(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_ID));
					item.content = cursor
							.getString(cursor
									.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_CONTENT));
					item.url = cursor.getString(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_URL));
					item.time = cursor
							.getString(cursor
									.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_TIME));
					item.tag = cursor.getString(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_TAG));
					item.used = cursor.getInt(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_USED));

					pushinfo.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return pushinfo;

	}
	/**
	 * Lists every row with the same mapping and error handling, and leaves no cursor open for the
	 * caller.
	 */
	public List<PushInfoItem> queryPushInfoItem() {
		Cursor cursor = null;
		List<PushInfoItem> pushinfo = new ArrayList<PushInfoItem>();
		try {
			String[] projection = new String[] {
					PushInfoSQLiteDatabase.COLUMN_ID,
					PushInfoSQLiteDatabase.COLUMN_CONTENT,
					PushInfoSQLiteDatabase.COLUMN_URL,
					PushInfoSQLiteDatabase.COLUMN_TAG,
					PushInfoSQLiteDatabase.COLUMN_TIME,
					PushInfoSQLiteDatabase.COLUMN_USED };
			cursor = mDb.query(PushInfoSQLiteDatabase.TABLE_PUSH_NAME, null,
					null, null, null, null, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					PushInfoItem item = new PushInfoItem();
					item._id = cursor.getInt(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_ID));
					item.content = cursor
							.getString(cursor
									.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_CONTENT));
					item.url = cursor.getString(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_URL));
					item.time = cursor
							.getString(cursor
									.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_TIME));
					item.tag = cursor.getString(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_TAG));
					item.used = cursor.getInt(cursor
							.getColumnIndex(PushInfoSQLiteDatabase.COLUMN_USED));

					pushinfo.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return pushinfo;

	}
}
