/*
 * For a Baidu push message broadcast, reads the message text and the custom-content string and
 * hands both to SavePushInfoService, which stores them.
 */
package me.elverex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString(
					"message_string");
			String extra = intent.getExtras().getString(
					"extra_extra_custom_content");
			// The extra keys content and extra must match the names SavePushInfoService reads.
			Intent i = new Intent(context, SavePushInfoService.class);
			i.putExtra("content", message);
			i.putExtra("extra", extra);
			context.startService(i);
		} else if (action.equals("com.baidu.android.pushservice.action.RECEIVE")) {

		} else if (action.equals("com.baidu.android.pushservice.action.notification.CLICK")) {

		}
	}

}
