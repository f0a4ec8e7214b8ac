/*
 * Plain data holder for one category row: a description, a link, a "more" link and a list of tags,
 * each tag with a description, a thumbnail address and a destination address.
 */
package me.elverex.ui.fragment.zixun;

import java.util.ArrayList;

public class ZixunCategeryItem {
	public String fenlan_desc = "adadf";
	public String url = "http://www.baidu.com";
	public String more;
	public ArrayList<ZixunItem> tags = new ArrayList<ZixunCategeryItem.ZixunItem>();
	
	public static class ZixunItem{
		public String tag_desc;
		public String tag_thumbnail = "http://c.hiphotos.baidu.com/album/w%3D2048%3Bq%3D75/sign=396a25a5f603918fd7d13aca65051de6/ca1349540923dd540c03d52dd009b3de9c824806.jpg";
		public String tag_desturl = "http://www.baidu.com";
		@Override
		public String toString() {
			return "ZixunItem [tag_desc=" + tag_desc + ", tag_thumbnail="
					+ tag_thumbnail + ", tag_desturl=" + tag_desturl + "]";
		}
	}
	
	{
		// Every new instance starts with three tags carrying the defaults above, and assigning
		// another list to tags discards them.
		tags.add(new ZixunItem());
		tags.add(new ZixunItem());
		tags.add(new ZixunItem());
	}

	@Override
	public String toString() {
		return "ZixunCategeryItem [fenlan_desc=" + fenlan_desc + ", url="
				+ url + ", more=" + more + ", tags=" + tags + "]";
	}
}
