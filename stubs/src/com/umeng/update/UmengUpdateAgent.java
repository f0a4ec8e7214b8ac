// Stand-in for the Umeng update SDK: there is no update server, so update() always reports
// "no update" (or "no wifi" when only-wifi is set) to the listener, later on the main looper.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	private static volatile String sChannel;
	private static volatile boolean sAutoPopup = true;
	private static volatile boolean sOnlyWifi;
	private static volatile UmengUpdateListener sListener;

	public static void setChannel(String channel) {
		sChannel = channel;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sAutoPopup = autoPopup;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int status = sOnlyWifi && !isWifi(app) ? 2 : 1;
				Log.i(TAG, "update channel=" + sChannel + " status=" + status);
				UmengUpdateListener listener = sListener;
				if (listener != null) {
					listener.onUpdateReturned(status, null);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "showUpdateDialog " + response);
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
