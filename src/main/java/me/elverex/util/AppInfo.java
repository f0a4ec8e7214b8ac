/*
 * Keeps one flag in private preferences: false until setStarted is called, true afterwards.
 */
package me.elverex.util;

import android.content.Context;

/**
 * Remembers that the first-run guide has been tapped through.
 */
public class AppInfo {
	private static final String PREFS = "appinfo";
	private static final String KEY_STARTED = "started";

	public static boolean isStarted(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STARTED, false);
	}

	public static void setStarted(Context context) {
		// commit writes synchronously, so the flag is stored before this returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STARTED, true).commit();
	}
}
