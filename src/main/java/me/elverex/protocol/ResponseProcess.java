/*
 * Unwraps the server's JSON envelope of status, message and data for the agents.
 */
package me.elverex.protocol;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseProcess {
	private static String TAG = ResponseProcess.class.getSimpleName();

	/**
	 * 返回response中的data属性(json 格式)
	 * 
	 * @param response
	 * @return
	 */
	public static String getData(String response) {
		// Returns the data field only when status equals STATUS_SUCESSED. For example,
		// {"status":0,"message":"ok","data":...} yields data, while status -1, a missing message
		// or data key, or malformed JSON yields null.
		if (response == null) {
			return null;
		}
		String data = null;

		try {
			JSONObject jsonres = new JSONObject(response);
			int status = jsonres.getInt("status");
			String message = jsonres.getString("message");
			if (status == HttpServerUtil.STATUS_SUCESSED) {
				data = jsonres.getString("data");
			} else {
				// A refused request has no data; getErrorMsg gives its message.
				Log.e(TAG, "error msg: " + message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/** 返回errorMsg */
	public static String getErrorMsg(String response) {
		// Null when the reply is null, unparseable or has no message key.
		if (response == null)
			return null;
		String message = null;
		try {
			JSONObject jsonres = new JSONObject(response);
			message = jsonres.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
}
