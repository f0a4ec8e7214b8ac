// Stand-in for the Umeng feedback SDK: there is no feedback service, it only logs the calls.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity");
	}

	public void sync() {
		Log.i(TAG, "sync");
	}
}
