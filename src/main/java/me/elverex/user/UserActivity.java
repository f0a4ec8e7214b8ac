package me.elverex.user;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import org.json.JSONException;

import me.elverex.ElverexConfig;
import me.elverex.WebViewActivity;

/**
 * The server's user pages (register, log in, passwords, favourites). After a successful log-in or
 * registration the page hands the user info JSON to UserBridge.saveUserInfo.
 */
public class UserActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.addJavascriptInterface(new UserBridge(), "UserBridge");
	}

	public class UserBridge {
		@JavascriptInterface
		public void saveUserInfo(final String data) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ElverexConfig.userInfo = UserInfoUtil.saveUserInfo(data);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
