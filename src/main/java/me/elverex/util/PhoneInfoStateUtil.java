/*
 * Reads the device and package details that go into requests: the device id and this app's version
 * code and name.
 */
package me.elverex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class PhoneInfoStateUtil {

	/**
	 * The ANDROID_ID of this device, sent as uid in every request.
	 */
	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode(Context context) {
		try {
			// Looks up this app's own package; if it is not found, the code is 0 and the name is
			// empty.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
