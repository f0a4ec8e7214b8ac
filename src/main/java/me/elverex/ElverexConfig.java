/*
 * Static holders for the user-info paths and user info, which App.onCreate fills.
 */
package me.elverex;

import me.elverex.user.UserInfo;

public class ElverexConfig {

	public static final boolean DEBUG_ENABLE = BuildConfig.DEBUG;
	
	public static String sSaveUserFilename = null;
	public static String sSaveUserFold = null;
	
	public static UserInfo userInfo = null;
	
}
