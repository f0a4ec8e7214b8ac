// Stand-in for the Baidu mobile statistics SDK: there is no statistics server, it only logs what it is given.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}
}
