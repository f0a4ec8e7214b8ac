/*
 * Gson reads the data part of an upload reply into this: the uploaded image's id and a list of
 * results, each with a thumbnail address, title, id and count; the fragment uses the first three.
 */
package me.elverex.ui.fragment.elverex;

import java.io.Serializable;
import java.util.ArrayList;

import me.elverex.protocol.BaseResponseList;

public class FaxingList extends BaseResponseList {
	public String imgId;
	public ArrayList<FaxingListItem> list;

	public class FaxingListItem implements Serializable {
		public String thumbnail;
		public String title;
		public String id;
		public int count;

		@Override
		public String toString() {
			return "FaxingListItem [count=" + count + ", thumbnail="
					+ thumbnail + ", title=" + title + ", id=" + id + "]";
		}

	}

	@Override
	public String toString() {
		return "FaxingList [list=" + list + ", imgId=" + imgId + "]";
	}

}
