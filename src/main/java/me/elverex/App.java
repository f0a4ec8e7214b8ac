/*
 * Application subclass that, at process start, stores a device ID, derives grid cell sizes from
 * the screen width and dimension resources, and records the current connection type. It then sets
 * ElverexConfig's user-info paths under the app files directory and loads user info through
 * UserInfoUtil.
 */
package me.elverex;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.elverex.user.UserInfoUtil;
import me.elverex.util.PhoneInfoStateUtil;

import org.json.JSONException;

public class App extends Application {

	public static String uid;
	public static Bitmap mUploadBitmap;
	/**
	 * Starts as wifi and keeps its last value when setAppNetworkType sees no connected network, or
	 * a type other than mobile or wifi.
	 */
	public static String network = "wifi";
	
	public static int subWidth = 0;
	public static int subHeight = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		uid = PhoneInfoStateUtil.getDeviceID(getApplicationContext());
		// Screen width less twelve margins, split three ways by integer division: width 1080 px
		// and margin 10 px give (1080 - 120) / 3 = 320.
		subWidth = (int) (getResources().getDisplayMetrics().widthPixels - 4*3*getResources().getDimension(R.dimen.faxing_list_item_margen))/3;
		subHeight = (int) (getResources().getDimension(R.dimen.faxing_list_height)-4*getResources().getDimension(R.dimen.faxing_list_item_margen));
		setAppNetworkType(getApplicationContext());
		ElverexConfig.sSaveUserFilename = getFilesDir() + "/userinfo";
		ElverexConfig.sSaveUserFold = getFilesDir().toString();
		
		try {
			ElverexConfig.userInfo = UserInfoUtil.initUserInfo();
		} catch (JSONException e) {
			// A JSON failure leaves userInfo null, so readers of ElverexConfig.userInfo must
			// handle null.
			ElverexConfig.userInfo = null;
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static void setAppNetworkType(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		
		if (info != null && info.isAvailable() && info.isConnected()) {
			int networkType = info.getType();
			switch (networkType) {
			case ConnectivityManager.TYPE_MOBILE:
				network = "mobile";
				break;
			case ConnectivityManager.TYPE_WIFI:
				network = "wifi";
				break;
			default:
				break;
			}
		}
	}
}
