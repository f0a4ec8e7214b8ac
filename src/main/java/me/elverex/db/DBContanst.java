package me.elverex.db;

import android.net.Uri;

public class DBContanst {
	/**
	 * The authority and paths must match those registered in ElverexProvider, or every call on these
	 * URIs falls through the provider's switch.
	 */
	public final static Uri URI_HISTORY = Uri.parse("content://"
													+ ElverexProvider.authority
													+ "/"
													+ ElverexProvider.URI_HISTORY_PATH);
	
	public final static Uri URI_SHOUCANG = Uri.parse("content://"
														+ ElverexProvider.authority
														+ "/"
														+ ElverexProvider.URI_SHOUCANG_PATH);
	
}
