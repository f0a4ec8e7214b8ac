package me.elverex.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;

import me.elverex.push.data.PushInfoItem;

/**
 * Saves one pushed message per intent on the IntentService worker thread, opening and closing its
 * own database each time.
 */
public class SavePushInfoService extends IntentService {
	public static String Tag = "keyguard";

	public SavePushInfoService() {
		super(Tag);
	}

	public SavePushInfoService(String name) {
		super(Tag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String content = intent.getStringExtra("content");
		String extra = intent.getStringExtra("extra");
		PushInfoItem pushinfo = new PushInfoItem();
		// extra is JSON that fills the item's fields. Content is then overwritten by the message
		// text. Without extra, or with an empty one, used stays 0.
		if (extra != null) {
			Gson gson = new Gson();
			PushInfoItem parsed = gson.fromJson(extra, PushInfoItem.class);
			if (parsed != null) {
				pushinfo = parsed;
			}
		}
		pushinfo.content = content;
		DBManager dbManager = new DBManager(getApplicationContext());
		dbManager.addPushInfo(pushinfo);
		dbManager.closeDB();
	}

}
