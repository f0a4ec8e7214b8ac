/*
 * Fetches pages of hairstyle results by posting an id, a uid and paging values to one of two
 * endpoints, each request on a new thread. The worker unwraps the reply with
 * ResponseProcess.getData, parses it into the ui-fragment FaxingList with Gson and reports through
 * IGetFaxingList on that worker thread, so callers must switch threads before touching views.
 */
package me.elverex.protocol;

import com.google.gson.Gson;

import me.elverex.http.HttpUtils;

public class Agent {

	/**
	 * 根据某一组UID获取相似发型列表
	 * 
	 * @param uid
	 * @param callback
	 */
	public static void getSimilarityFaxingList(final String id, final String uid,
	        final int pagenum, final int pagesize, final IGetFaxingList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpUtils.getSimilarityFaxingList(HttpServerUtil.HTTP_SERVER
				        + HttpServerUtil.GET_HAIL_LIST, id, uid, pagenum, pagesize);
				String data = ResponseProcess.getData(response);
				if (data != null) {
					try {
						Gson gson = new Gson();
						me.elverex.ui.fragment.elverex.FaxingList list = gson.fromJson(data,
						        me.elverex.ui.fragment.elverex.FaxingList.class);
						// onSucessed runs inside the try, so an exception it throws is also caught
						// and followed by onFailed(""). A refused or unparseable reply likewise
						// ends in onFailed with an empty message, never the server's text, and
						// both methods differ only in the endpoint path.
						callback.onSucessed(list);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed("");
					}
				} else {
					callback.onFailed("");
				}

			}
		}).start();
	}

	public static void getUserImageFaxingList(final String id, final String uid,
	        final int pagenum, final int pagesize, final IGetFaxingList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpUtils.getSimilarityFaxingList(HttpServerUtil.HTTP_SERVER
				        + HttpServerUtil.GET_HAIL_LIST_USER_IMGID, id, uid, pagenum, pagesize);
				String data = ResponseProcess.getData(response);
				if (data != null) {
					try {
						Gson gson = new Gson();
						me.elverex.ui.fragment.elverex.FaxingList list = gson.fromJson(data,
						        me.elverex.ui.fragment.elverex.FaxingList.class);
						callback.onSucessed(list);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed("");
					}
				} else {
					callback.onFailed("");
				}

			}
		}).start();

	}

}
