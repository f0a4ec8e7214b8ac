/*
 * Sends JSON-encoded requests to the app server and parses responses into simple objects. The four
 * request builders start from getGlobalParamObject, which fills platform, version, uid, network
 * and, when the stored user info has them, session and username; they then add their own keys and
 * post the JSON text as one form field named data through postMessage. Network and JSON errors are
 * printed and become a null response or a partly filled parameter object rather than being thrown,
 * except in get. Date helpers lazily create shared formatters, and the reflection parsers copy
 * matching JSON keys into String and int fields.
 */
package me.elverex.http;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.elverex.App;
import me.elverex.ElverexConfig;
import me.elverex.protocol.UploadImageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	public static final int SUCCESS = 0;
	public static final int SID = 10000;
	public static final int PLATFORM = 2;
	public static final long VERSION_CODE = 1;
	public static final String VERSION_NAME = "1.0.0";
	public static final String REQUEST_PARAM = "data";
	public static final String REQUEST_PARAM_Q = "data=";
	public static final String Q = "?";

	public static final String PARAM_NAME_SID = "sid";
	public static final String PARAM_NAME_START = "start";
	public static final String PARAM_NAME_COUNT = "count";
	public static final String PARAM_NAME_PLATFORM = "platform";
	public static final String PARAM_NAME_VCODE = "versionCode";
	public static final String PARAM_NAME_VNAME = "versionName";

	public static final String PARAM_TOTAL = "total";
	public static final String PARAM_STATUS = "status";
	public static final String PARAM_LIST = "list";

	public static final String PARAM_SESSIONID = "sessionid";
	public static final String PARAM_PHONE = "phone";
	public static final String PARAM_IMAGE = "image";
	public static final String PARAM_NETWORK = "network";
	public static final String PARAM_UID = "uid";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_CONTENT = "content";

	public static final String sDateFormatStr = "yyyy-MM-dd";

	private static DateFormat sDateFormat;
	private static DateFormat sDayDateFormat;

	/**
	 * Appends data as a URL-encoded query parameter to the url; unlike post, library failures are
	 * not caught here and surface as unchecked exceptions.
	 */
	public static String get(String url, String paramsData) {
		return HttpRequest.get(url, true, REQUEST_PARAM, paramsData)
				.body();
	}

	public static String post(String url, String paramsData) {
		String response = null;
		try {
			System.out.println("url " + url + " data " + paramsData);
			// Writes the body as data= followed by paramsData exactly as given, without URL
			// encoding, whereas postMessage encodes the value as a form field.
			response = HttpRequest.post(url).send(REQUEST_PARAM_Q
					+ paramsData).body();
			System.out.println("Response was: " + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public static String postMessage(String url, String jsondata) {
		String response = null;
		try {
			response = HttpRequest.post(url)
					.form("data", jsondata)
					.body();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 公用参数部分
	 */
	public static JSONObject getGlobalParamObject() {
		JSONObject param = new JSONObject();
		try {
			param.put("platform", PLATFORM);
			param.put("versionCode", VERSION_CODE);
			param.put("versionName", VERSION_NAME);
			param.put("uid", App.uid);
			param.put("network", App.network);
			if (ElverexConfig.userInfo != null && ElverexConfig.userInfo.sessionid != null) {
				param.put("sessionid", ElverexConfig.userInfo.sessionid);
			}
			if (ElverexConfig.userInfo != null && ElverexConfig.userInfo.user != null) {
				param.put("username", ElverexConfig.userInfo.user.username);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	public static String addMessage(String url, UploadImageItem uploadinfo) {

		JSONObject param = getGlobalParamObject();
		try {
			if (uploadinfo.image != null) {
				param.put("image", uploadinfo.image);
			}
			if (!TextUtils.isEmpty(uploadinfo.cuid)) {
				// A non-empty cuid replaces the uid already set by the global parameters.
				param.put("uid", uploadinfo.cuid);
			}

			if (!TextUtils.isEmpty(uploadinfo.imageExt)) {
				param.put("imageExt", uploadinfo.imageExt);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return postMessage(url, param.toString());
	}

	public static String getDetailFaxing(String url, String aId, String uid) {
		JSONObject param = getGlobalParamObject();
		try {
			param.put("id", aId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postMessage(url, param.toString());
	}

	public static String getSimilarityFaxingList(String url, String aId, String uid, int pagenum, int pagesize) {
		JSONObject param = getGlobalParamObject();
		try {
			param.put("id", aId);
			// Paging values are passed through unchanged, so the server defines whether page
			// numbers start at zero or one.
			param.put("curPageNum", pagenum);
			param.put("pageSize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postMessage(url, param.toString());
	}
	
	public static String getZixunList(String url, String uid) {
		JSONObject param = getGlobalParamObject();
		return postMessage(url, param.toString());
	}
	
	

	/**
	 * Created once on first use and then reused by every caller.
	 */
	public static DateFormat getDateFormat() {
		if (sDateFormat == null) {
			sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		}

		return sDateFormat;
	}

	public static long getTimeInMillis(String time) {
		long millis;

		try {
			DateFormat format = getDateFormat();
			Date pubDate = format.parse(time);
			millis = pubDate.getTime();
		} catch (ParseException e) {
			// Any string that does not match the date-and-time pattern, for example one holding
			// only the day part, falls back to the current time instead of failing.
			millis = System.currentTimeMillis();
		}

		return millis;
	}

	public static DateFormat getDayDateFormat() {
		if (sDayDateFormat == null) {
			sDayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		}

		return sDayDateFormat;
	}


	// ******************************************************************************************************//
	// **************************************************
	// 数据解析部分
	// **************************************************
	// ********************************************************************************************************//
	@SuppressWarnings("unused")
	private static <T> ArrayList<T> parserJsonArray(JSONArray list,
			Class<T> clazz) {
		ArrayList<T> result = new ArrayList<T>();
		int length = 0;
		// A null or empty array yields an empty list; objects that fail to read or parse are
		// skipped, so the result can be shorter than the input.
		if (list == null || (length = list.length()) == 0) {
			return result;
		}

		for (int i = 0; i < length; i++) {
			try {
				JSONObject obj = list.getJSONObject(i);
				T data = null;
				if ((data = parserJsonObj(obj, clazz)) != null) {
					result.add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 泛型解析，内部不允许有数组对象
	 */
	private static <T> T parserJsonObj(JSONObject obj, Class<T> clazz) {

		try {
			// The class needs an accessible no-argument constructor; otherwise the exception is
			// printed and null is returned for the whole object.
			T result = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();
			// Only String and int fields are filled, by matching the field name to a JSON key;
			// other field types keep their defaults.
			for (Field field : fields) {
				String fieldName = field.getName();
				Class<?> fieldType = field.getType();

				try {
					if (fieldType == String.class) {
						String value = null;
						if ((value = obj.getString(fieldName)) != null) {
							// A field that cannot be set reflectively, such as a private one,
							// raises IllegalAccessException, which escapes the inner catch and
							// makes the whole call return null.
							field.set(result, value);
						}
					} else if (fieldType == int.class) {
						int value = obj.getInt(fieldName);
						field.setInt(result, value);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// fields missing from the JSON are left unset
				}
			}
			return result;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

}
