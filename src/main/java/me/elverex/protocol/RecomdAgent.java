/*
 * Fetches a page of recommended news items. getRecomdList starts a thread, posts the global
 * parameters plus paging to RECOMD_LIST_SHOW, unwraps the reply with ResponseProcess.getData and
 * parses a ZixunList with Gson. It reports to IGetZixunList on that worker thread.
 */
package me.elverex.protocol;

import com.google.gson.Gson;

import me.elverex.http.HttpUtils;
import me.elverex.ui.fragment.zixun.protocol.IGetZixunList;
import me.elverex.ui.fragment.zixun.protocol.ZixunList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecomdAgent {

	/**
	 * 获取资讯推荐列表
	 * 
	 * @param uid
	 * @param callback
	 */
	public static void getRecomdList(final String uid, final int pagenum,
	        final int pagesize, final IGetZixunList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = getRecomdResponse(HttpServerUtil.HTTP_SERVER
				        + HttpServerUtil.RECOMD_LIST_SHOW, uid, pagenum, pagesize);
				String data = ResponseProcess.getData(response);
				if (data != null) {
					try {
						Gson gson = new Gson();
						ZixunList list = gson.fromJson(data, ZixunList.class);
						// Being inside the try, an exception from onSucessed is caught and
						// followed by onFailed.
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

	private static String getRecomdResponse(String url, String uid, int pagenum, int pagesize) {
		JSONObject param = HttpUtils.getGlobalParamObject();
		try {
			// curPageNum and pageSize are the only fields added to the shared global parameter
			// object.
			param.put("curPageNum", pagenum);
			param.put("pageSize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postMessage(url, param.toString());
	}
}
