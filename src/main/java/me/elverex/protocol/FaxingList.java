/*
 * Gson target for a page of hairstyle items, each an image url and id, with paging inherited from
 * BaseResponseList. toString prints the page and its items for logging.
 */
package me.elverex.protocol;

import java.util.ArrayList;

public class FaxingList extends BaseResponseList {
	public ArrayList<FaxingListItem> list;
	public int result;
	public String id;
	
	public static class FaxingListItem {
		public String url;
		public String id;

		@Override
		public String toString() {
			return "FaxingListItem [url=" + url + ", id=" + id + "]";
		}
	}

	@Override
	public String toString() {
		return "FaxingList [model=" + model + ", list=" + list + ", result=" + result
		        + ", id=" + id + "]";
	}
}
