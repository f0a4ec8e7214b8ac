/*
 * Starts the Baidu push service with apiKey and gives this device a fixed list of tags.
 */
package me.elverex.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

public class BaiduPushUtil {
	public static String apiKey="YOUR_BAIDU_PUSH_API_KEY";
	public static void start(Context context) {
		// 0: log in with the API key
		PushManager.startWork(context, 0,
				apiKey);
	}

	public static void setTag(Context context) {

		List<String> list = new ArrayList<String>();
		list.add("toxd1");
		list.add("nan1");
		list.add("nv6");
		PushManager.setTags(context, list);

	}
}
