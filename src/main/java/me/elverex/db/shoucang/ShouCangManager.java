/*
 * Wraps one content provider table behind a singleton so callers can add, list, update and delete
 * saved entries. The resolver and context sit in static fields shared by every instance, and each
 * method reads or writes the same provider URI. Rows are matched by url for the duplicate check
 * and url deletion, and by _id for updates and the other deletions. Listing returns only rows with
 * STATUS_SHOUCANG, while deleteUnShoucangItem removes rows with STATUS_UNSHOUCANG.
 */
package me.elverex.db.shoucang;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import me.elverex.db.DBContanst;

public class ShouCangManager {
	private static ContentResolver mContentResolver;
	private static Context mContext;
	private static ShouCangManager mInstance;

	/**
	 * A new manager is built only when none exists or the stored context has been cleared;
	 * otherwise the context argument is ignored and the first one is kept.
	 */
	public static ShouCangManager getInstance(Context context) {
		if (mInstance == null || mContext == null) {
			mInstance = new ShouCangManager(context);
		}
		return mInstance;
	}

	private ShouCangManager(Context context) {
		mContext = context;
		if (mContentResolver == null) {
			mContentResolver = mContext.getContentResolver();
		}
	}

	/**
	 * True when at least one row has this exact url; the cursor is closed whether the result was
	 * empty or not.
	 */
	public boolean isHaveFaxing(String faxingurl) {
		if (mContentResolver == null) {
			mContentResolver = mContext.getContentResolver();
		}
		boolean isHave = false;
		Cursor cursor = mContentResolver.query(DBContanst.URI_SHOUCANG, null,
				"url=?", new String[] { faxingurl }, null);
		if (cursor != null && cursor.moveToFirst()) {
			isHave = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isHave;
	}

	/**
	 * Returns -1 without writing when the url is already stored, else inserts and returns 0, not
	 * the new row id.
	 */
	public long insertFaxing(ShouCangItem item) {
		long ret;
		if (isHaveFaxing(item.url)) {
			ret = -1;
		} else {
			ContentValues value = new ContentValues();
			ret = 0;
			value.put("imgid", item.imgId);
			value.put("status", item.status);
			value.put("url", item.url);
			value.put("thumbnail", item.thumbnail);
			mContentResolver.insert(DBContanst.URI_SHOUCANG, value);
		}
		return ret;

	}

	public ArrayList<ShouCangItem> queryFaxingShoucang() {
		ArrayList<ShouCangItem> list = new ArrayList<ShouCangItem>();

		Cursor cursor = mContentResolver.query(DBContanst.URI_SHOUCANG, null,
				"status=" + ShouCangItem.STATUS_SHOUCANG, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ShouCangItem item = new ShouCangItem();
				item.imgId = cursor.getString(cursor.getColumnIndex("imgid"));
				item.thumbnail = cursor.getString(cursor
						.getColumnIndex("thumbnail"));
				item.url = cursor.getString(cursor.getColumnIndex("url"));
				item.status = cursor.getInt(cursor.getColumnIndex("status"));
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				list.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public void update(ShouCangItem item) {
		ContentValues value = new ContentValues();
		value.put("imgid", item.imgId);
		value.put("status", item.status);
		value.put("url", item.url);
		value.put("thumbnail", item.thumbnail);
		// Matches by _id, so the item needs its row id filled in, as queryFaxingShoucang does.
		mContentResolver.update(DBContanst.URI_SHOUCANG, value, "_id="
				+ item._id, null);
	}

	/**
	 * 删除收藏的status=ShouCangItem.STATUS_UNSHOUCANG的项
	 */
	public void deleteUnShoucangItem() {
		String[] projection = { "_id" };
		Cursor cursor = mContentResolver.query(DBContanst.URI_SHOUCANG,
				projection, "status=" + ShouCangItem.STATUS_UNSHOUCANG, null,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				// Deletes one row per id while the query cursor is still open.
				deleteShoucang(id);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public void deleteShoucang(int id) {
		mContentResolver.delete(DBContanst.URI_SHOUCANG, "_id='" + id + "'",
				null);
	}

	public void deleteShoucang(String url) {
		mContentResolver.delete(DBContanst.URI_SHOUCANG, "url=?",
				new String[] { url });
	}

	public void deleteShoucang(ShouCangItem item) {
		mContentResolver.delete(DBContanst.URI_SHOUCANG, "_id='" + item._id
				+ "'", null);
	}
}
