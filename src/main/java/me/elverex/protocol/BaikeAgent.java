/*
 * Loads encyclopedia-style article lists, either a plain feed page or a keyword search page. Each
 * public method starts a thread, builds a JSON body from HttpUtils.getGlobalParamObject plus
 * paging fields, and posts it to HttpServerUtil.HTTP_SERVER with the chosen path. It then unwraps
 * the reply with ResponseProcess.getData and parses a BaikeList with Gson. Results reach
 * IGetBaikeList on the worker thread, and onFailed carries no reason.
 */
package me.elverex.protocol;

import com.google.gson.Gson;

import java.util.ArrayList;

import me.elverex.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaikeAgent {

	/**
	 * 搜索百科列表
	 * 
	 * @param keyword
	 * @param callback
	 */
	public static void getSearchBaikeList(final String keyword, final int pagenum,
	        final int pagesize, final IGetBaikeList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = getBaikeSearchResponse(HttpServerUtil.HTTP_SERVER
				        + HttpServerUtil.BAIKE_LIST_SEARCH, keyword, pagenum, pagesize);
				String data = ResponseProcess.getData(response);
				// A null data field covers a null response, a nonzero status and a malformed
				// envelope; that case, a parse exception and an exception thrown by onSucessed
				// itself all end in onFailed.
				if (data != null) {
					try {
						Gson gson = new Gson();
						BaikeList list = gson.fromJson(data, BaikeList.class);
						callback.onSucessed(list);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed();
					}
				} else {
					callback.onFailed();
				}

			}
		}).start();
	}


	/**
	 * 获取百科列表
	 * 
	 * @param uid
	 * @param callback
	 */
	public static void getBaikeList(final String uid, final int pagenum,
	        final int pagesize, final IGetBaikeList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = getBaikeResponse(HttpServerUtil.HTTP_SERVER
				        + HttpServerUtil.BAIKE_LIST_SHOW, uid, pagenum, pagesize);
				String data = ResponseProcess.getData(response);
				if (data != null) {
					try {
						Gson gson = new Gson();
						BaikeList list = gson.fromJson(data, BaikeList.class);
						callback.onSucessed(list);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed();
					}
				} else {
					callback.onFailed();
				}

			}
		}).start();
	}

	private static String getBaikeResponse(String url, String uid, int pagenum, int pagesize) {
		// The body is the shared global parameter object with curPageNum and pageSize added; page
		// 2 of size 20 adds curPageNum=2 and pageSize=20. If a put fails, the JSONException is
		// only printed and the body is still posted.
		JSONObject param = HttpUtils.getGlobalParamObject();
		try {
			param.put("curPageNum", pagenum);
			param.put("pageSize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postMessage(url, param.toString());
	}

	private static String getBaikeSearchResponse(String url, String keyword, int pagenum, int pagesize) {
		JSONObject param = HttpUtils.getGlobalParamObject();
		try {
			// keyword is the only field that separates the search body from the feed body.
			param.put("keyword", keyword);
			param.put("curPageNum", pagenum);
			param.put("pageSize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postMessage(url, param.toString());
	}
	
	/**
	 * 百科列表回调接口
	 * 
	 * @see getBaikeList()
	 * 
	 */
	public interface IGetBaikeList {
		void onSucessed(BaikeList list);

		void onFailed();
	}

	public class BaikeList {
		public Model model;
		public ArrayList<BaikeItem> list;
	}

	public class BaikeItem {
		public int id;
		public String title;
		public String url;
		public String thumbnail;
		public String type;
	}
}
