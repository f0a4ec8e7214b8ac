/*
 * Parses a news page response into three parts: rows from data.items, screen entries from
 * data.listitems, and one more link from data.more. getZixunInfo returns null when the JSON or its
 * data object is missing. Otherwise an absent section only leaves its list empty or the more
 * fields null.
 */
package me.elverex.ui.fragment.zixun2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZixunInfoData {

	
	/**
	 * Both lists start empty, so callers can iterate them without null checks even when a section
	 * is missing.
	 */
	public ArrayList<ScreenInfo> mScreenItems = new ArrayList<ScreenInfo>();
	public ArrayList<ListViewInfo> mListViewItems = new ArrayList<ListViewInfo>();
	public MoreItem mMoreItem = new MoreItem();
	
	public static class ScreenInfo{
		public int id;
		public String thumbnail;
		public String title;
		public String typeName;
		public String url;
	}
	public static class ListViewInfo{
		public String item_desc;
		public String item_desturl;
		public String item_thumbnail;
		public String item_title;
	}
	public static class MoreItem{
		public String desturl;
		public String desc;
	}
	public static ZixunInfoData getZixunInfo(JSONObject json) {
		if (json == null) {
			return null;
		}
		JSONObject jsondata = json.optJSONObject("data");
		ZixunInfoData data = null;
		if (null != jsondata) {
			data = new ZixunInfoData();
			JSONArray listdata = jsondata.optJSONArray("items");
			if (null != listdata) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array. Missing keys become empty strings through optString.
				for (int i = 0; i < listdata.length(); i++) {
					JSONObject jsonitem = listdata.optJSONObject(i);
					if (null != jsonitem) {
						ListViewInfo item = new ListViewInfo();
						item.item_desc = jsonitem.optString("item_desc");
						item.item_desturl = jsonitem.optString("item_desturl");
						item.item_thumbnail = jsonitem.optString("item_thumbnail");
						item.item_title = jsonitem.optString("item_title");
						data.mListViewItems.add(item);
					}
				}
			}
			JSONArray screendata = jsondata.optJSONArray("listitems");
			if (null != screendata) {
				for (int i = 0; i < screendata.length(); i++) {
					JSONObject jsonitem = screendata.optJSONObject(i);
					if (null != jsonitem) {
						ScreenInfo item = new ScreenInfo();
						// A missing or non-numeric id becomes 0.
						item.id = jsonitem.optInt("id");
						item.thumbnail = jsonitem.optString("thumbnail");
						item.title = jsonitem.optString("title");
						item.typeName = jsonitem.optString("typeName");
						item.url = jsonitem.optString("url");
						data.mScreenItems.add(item);
					}
				}
			}
			
			// When more is absent, mMoreItem still exists but both of its fields stay null.
			JSONObject jsonmore = jsondata.optJSONObject("more");
			if (null != jsonmore) {
				data.mMoreItem.desturl = jsonmore.optString("desturl");
				data.mMoreItem.desc = jsonmore.optString("desc");
			}
		}
		return data;
	}
	
}
