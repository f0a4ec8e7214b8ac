/*
 * Holds the server base address, the endpoint paths appended to it, the reply status codes, and
 * the storage of a chosen address.
 */
package me.elverex.protocol;

import android.content.Context;
import android.content.SharedPreferences;

public class HttpServerUtil {
	public static final int STATUS_SUCESSED = 0;
	public static final int STATUS_FAILED = -1;
	/**
	 * Mutable base URL that the agents read at request time; saveServerUrl replaces it.
	 */
	public static String HTTP_SERVER = "http://app.server.example";

	/** 外部传入一张图片，返回一群燕发型图片 */
	public static final String UPLOADIMG = "/uploadimg/";

	/** 外部传入一个发型编号，返回同组的更多燕发型图片 */
	public static final String GET_HAIL_LIST = "/gethairlist/";

	/** 外部传入一个图片编号，返回类似图片集合 */
	public static final String GET_HAIL_DETAIL = "/gethair/";

	/**
	 * 外部传入一个用户图片编号与一个标签ID，服务端返回属于此标签编号下的其他接近用户上传的图片的相似图片集合
	 */
	public static final String GET_HAIL_LIST_USER_IMGID = "/getuserhair/";

	public static final String ZIXUN_LIST_SHOW = "/zixun/feedList/";
	public static final String BAIKE_LIST_SEARCH= "/baike/search/";
	public static final String BAIKE_LIST_SHOW = "/baike/feedList/";
	
	public static final String OLD_HTTP_SERVER = "http://app.server.example";
	public static final String RECOMD_LIST_SHOW = "/zixun/feedList/";

	/**
	 * Reads the "server2.0" key from the private "config" preferences and falls back to
	 * OLD_HTTP_SERVER. It does not update HTTP_SERVER.
	 */
	public static String getServerUrl(Context context) {
		SharedPreferences preference = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return preference.getString("server2.0", OLD_HTTP_SERVER);
	}

	public static void saveServerUrl(Context context, String url) {
		// TODO 加校验
		SharedPreferences preference = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// commit writes synchronously, so the address is stored before HTTP_SERVER changes and
		// later requests use it.
		preference.edit().putString("server2.0", url).commit();
		HTTP_SERVER = url;
	}

}
