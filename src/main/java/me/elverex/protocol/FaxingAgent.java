/*
 * Uploads a user image to get hairstyle clusters, and pages through hairstyles for an image id and
 * a cluster id. requestElverexFragment posts an UploadImageItem and yields a FaxingClusterList.
 * requestFaxingDetail posts paging plus both ids and yields a FaxingDetailList. Both run on a new
 * thread, unwrap replies with ResponseProcess and deliver to IGetFaxingList on that thread.
 */
package me.elverex.protocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import me.elverex.App;
import me.elverex.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FaxingAgent {

	/**
	 * Both URLs are built once, when the class loads, from the HTTP_SERVER value at that moment. A
	 * later HttpServerUtil.saveServerUrl does not change them, while the request methods build
	 * their URLs afresh on each call.
	 */
	public static String FaxingClusterURL = HttpServerUtil.HTTP_SERVER + HttpServerUtil.UPLOADIMG;
	public static String FaxingDeatilURL = HttpServerUtil.HTTP_SERVER + "/uploadimg/gethairlist/";

	public static void requestElverexFragment(final UploadImageItem uploadinfo,
	        final IGetFaxingList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpUtils.addMessage(HttpServerUtil.HTTP_SERVER + HttpServerUtil.UPLOADIMG, uploadinfo);
				String data = ResponseProcess.getData(response);
				if (data != null) {
					try {
						Gson gson = new Gson();
						FaxingClusterList list = gson.fromJson(data, FaxingClusterList.class);
						callback.onSucessed(list);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed(null);
					}
				} else {
					// A refused reply passes the server message to onFailed. That message is null
					// if the reply was missing, unparseable or had no message key, and a parse
					// failure passes null outright.
					callback.onFailed(ResponseProcess.getErrorMsg(response));
				}
			}
		}).start();
	}

	public static void requestFaxingDetail(final String imgid, final String cluserid, final int curPageNum,
	        final int pageSize, final IGetFaxingList callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// App.uid is read when the worker runs, not when the request is made.
				String response = getDetailRecomdResponse(HttpServerUtil.HTTP_SERVER + "/uploadimg/gethairlist/", App.uid, curPageNum, pageSize, imgid, cluserid);
				String data = ResponseProcess.getData(response);
				if (data != null) {
					try {
						Gson gson = new Gson();
						FaxingDetailList list = gson.fromJson(data, FaxingDetailList.class);
						callback.onSucessed(list);
					} catch (Exception e) {
						callback.onFailed(null);
					}
				} else {
					callback.onFailed(ResponseProcess.getErrorMsg(response));
				}
			}
		}).start();

	}

	/**
	 * The body adds curPageNum, pageSize, imgId and the cluster id, under the key tagId, to the
	 * global parameters.
	 */
	private static String getDetailRecomdResponse(String url, String uid, int pagenum, int pagesize, String imageid, String clusterid) {
		JSONObject param = HttpUtils.getGlobalParamObject();
		try {
			param.put("curPageNum", pagenum);
			param.put("pageSize", pagesize);
			param.put("imgId", imageid);
			param.put("tagId", clusterid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.postMessage(url, param.toString());
	}

	public class FaxingClusterItem implements Serializable {
		public String id;
		public int count;
		public String title;
		public String thumbnail;
	}

	public class FaxingClusterList extends BaseResponseList {
		public ArrayList<FaxingClusterItem> list;
		public String imgId;
	}

	public class FaxingDetailList extends BaseResponseList {
		public ArrayList<FaxingDetailItem> list;
		public String imgId;
	}

	public static class FaxingDetailItem implements Serializable {
		public String id;
		public String title;
		public int favor_count; // 收藏数
		public String thumbnail;
		public String url;
	}
}
