// Stand-in for the Baidu push SDK: there is no push server, it only logs what it is given.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {
	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork " + loginType + " " + apiKey);
	}

	public static void setTags(Context context, List<String> tags) {
		Log.i(TAG, "setTags " + tags);
	}
}
