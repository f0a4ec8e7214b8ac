/*
 * Process-wide helper that reads and writes the history table through the content resolver and
 * DBContanst.URI_HISTORY, so each call goes through ElverexProvider. Lookups and listings look
 * only at the three newest rows, ordered by _id descending.
 */
package me.elverex.db.history;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import me.elverex.db.DBContanst;
import me.elverex.db.ElverexSqlHelper;

public class HistoryTableManager {
	
	private static HistoryTableManager mInstance;
	private static Context mContext;
	private static ContentResolver mContentResolver;
	
	public static HistoryTableManager getInstance(Context context) {
		
		// Builds a new instance with the given context only while any static field is null; later
		// calls return that instance.
		if (mInstance == null || mContext == null || mContentResolver == null)
			
			mInstance = new HistoryTableManager(context);
		
		return mInstance;
	}
	
	private HistoryTableManager(Context context) {
		mContext = context;
		if (mContentResolver == null) {
			mContentResolver = mContext.getContentResolver();
		}
	}
	
	
	/**
	 * Returns -1 for a null file or one already among the three newest entries; otherwise it
	 * inserts and returns 0 without checking the insert.
	 */
	public long insertHistory(String file) {
		long result = -1;
		
		if (file != null) {
			if (!isImageExist(file)) {
				ContentValues value = new ContentValues();
				value.put(ElverexSqlHelper.HISTORY_COLUMN_FILE, file);
				mContentResolver.insert(DBContanst.URI_HISTORY, value);
				result = 0;
			}
		}
		
		return result;
	}
	
	public boolean isImageExist(String file) {
		boolean exists = false;
		
		// The sort text ends with LIMIT 0,3, so only the three newest rows are compared: with
		// files a to e stored in order, checking a gives false.
		Cursor cursor = mContentResolver.query(DBContanst.URI_HISTORY, null,
											null, null,
											ElverexSqlHelper.COLUMN_ID + " " + "desc limit 0,3");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String filename = cursor.getString(cursor.getColumnIndex(ElverexSqlHelper.HISTORY_COLUMN_FILE));
				if (filename.equals(file)) {
					exists = true;
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}
	
	public ArrayList<String> queryImageHistory() {
		ArrayList<String> list = new ArrayList<String>();
		mContentResolver=mContext.getContentResolver();
		Cursor cursor = mContentResolver.query(DBContanst.URI_HISTORY, null,
												null, null,
												ElverexSqlHelper.COLUMN_ID+" "+"desc limit 0,3");
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String filename = cursor.getString(cursor.getColumnIndex(ElverexSqlHelper.HISTORY_COLUMN_FILE));
				list.add(filename);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	public void deleteHistory(String filename) {
		// Removes every row whose file equals the name; String.valueOf turns a null name into the
		// text null.
		mContentResolver.delete(DBContanst.URI_HISTORY, 
				ElverexSqlHelper.HISTORY_COLUMN_FILE+"=?", 
				new String[]{String.valueOf(filename)});
	}
}
