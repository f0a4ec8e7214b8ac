/*
 * Gson target for the feed response. The JSON keys model, list, result and id map onto the fields
 * of the same name, and list holds the ZixunItem entries.
 */
package me.elverex.ui.fragment.zixun.protocol;

import java.util.ArrayList;

import me.elverex.protocol.Model;

public class ZixunList
{
	public Model model;
	public ArrayList<ZixunItem> list ;
	public int result ; 
	public String id ;
	public static class FaxingListItem
	{
		public String url;
		public String id;

		@Override
		public String toString()
		{
			return "FaxingListItem [url=" + url + ", id=" + id + "]";
		}

	}

	@Override
	public String toString()
	{
		return "FaxingList [model=" + model + ", list=" + list + ", result="
				+ result + ", id=" + id + "]";
	}

}
