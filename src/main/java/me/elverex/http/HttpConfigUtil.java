/*
 * Base addresses for five list endpoints, plus the query fragment used to append a uid value.
 */
package me.elverex.http;

public class HttpConfigUtil {
	public static final String URL_TITLE_REMEN = "http://app.server.example/zixun/hot/";
	public static final String URL_TITLE_MEIRI = "http://app.server.example/zixun/day/";
	public static final String URL_TITLE_ZHUTI = "http://app.server.example/zixun/theme/";
	public static final String URL_TITLE_OUMEI = "http://app.server.example/zixun/oumei/";
	public static final String URL_TITLE_RIHAN = "http://app.server.example/zixun/rihan/";
	
	public static final String URL_PARA_UID = "?uid=";
	
}
