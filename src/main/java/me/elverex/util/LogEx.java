/*
 * Thin wrappers over android.util.Log, plus a trace of method entry under one tag.
 */
package me.elverex.util;

import android.util.Log;

public class LogEx {
	private static final String TAG = "elverex";

	/**
	 * Logs the name of the calling method.
	 */
	public static void enter() {
		// Element 0 is enter itself, so element 1 is its caller.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
