/*
 * Builds JSON requests for the image upload and the result-detail lookup, posts them through
 * HttpUtils.postMessage and turns the replies into values the fragment uses. Each public method
 * pairs with a private builder. uploadImageHeadBmp fills an upload item from App.uid and the
 * bitmap, and addMessage writes its fields into the body. requestFaxingDetail sends paging fields
 * through getDetailRecomdResponse and parses the data part with Gson. The fragment calls both from
 * AsyncTask.doInBackground.
 */
package me.elverex.ui.fragment.elverex;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;

import me.elverex.App;
import me.elverex.http.HttpUtils;
import me.elverex.protocol.FaxingAgent;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.protocol.ResponseProcess;
import me.elverex.util.ImageProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ElverexAgent {

	public static final String PARAM_CONTENT = "content";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_PHONE = "phone";
	public static final String PARAM_IMAGE = "image";
	public static final String PARAM_UID = "uid";

	/**
	 * Same address that uploadImageHeadBmp builds inline; FaxingDeatilURL likewise matches the
	 * detail request address.
	 */
	public static String FaxingClusterURL = HttpServerUtil.HTTP_SERVER + "/uploadimg/";
	public static String FaxingDeatilURL = HttpServerUtil.HTTP_SERVER
			+ "/uploadimg/gethairlist/";

	/**
	 * Uploads the image and returns the data part of the server response, or the server's
	 * message when it refuses the upload.
	 */
	public static String uploadImageHeadBmp(Bitmap bmp, String filepath) {

		// The protocol package's item is used here, not the UploadImageItem declared in this
		// package.
		me.elverex.protocol.UploadImageItem uploadinfo = new me.elverex.protocol.UploadImageItem();
		
		uploadinfo.cuid = App.uid;
		uploadinfo.image = ImageProcessUtil.bitmapToBase64(bmp);
		uploadinfo.imageExt = ImageProcessUtil.getExtensionName(filepath);

		String rspstring = addMessage(HttpServerUtil.HTTP_SERVER+ "/uploadimg/", uploadinfo);
		// A null return here is what the fragment treats as a failed upload. A refused upload
		// returns the server's message, which the fragment shows as the error.
		String responsestring = ResponseProcess.getData(rspstring);
		return responsestring != null ? responsestring : ResponseProcess.getErrorMsg(rspstring);
	}

	private static String addMessage(String URL, me.elverex.protocol.UploadImageItem uploadinfo) {
		JSONObject jsonobj = HttpUtils.getGlobalParamObject();

		try {
			// A null image is left out of the body, as is an empty or null uid or extension,
			// rather than being sent as a blank value.
			if (uploadinfo.image != null) {
				jsonobj.put(PARAM_IMAGE, uploadinfo.image);
			}
			if (!TextUtils.isEmpty(uploadinfo.cuid)) {
				jsonobj.put(PARAM_UID, uploadinfo.cuid);
			}
			if (!TextUtils.isEmpty(uploadinfo.imageExt)) {
				jsonobj.put("imageExt", uploadinfo.imageExt);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posts even when a put failed, with whatever keys were written before it.
		return HttpUtils.postMessage(URL, jsonobj.toString());
	}

	public static FaxingAgent.FaxingDetailList requestFaxingDetail(String imgid,
			String cluserid, int curPageNum, int pageSize) {
		String responseString = getDetailRecomdResponse(HttpServerUtil.HTTP_SERVER + "/uploadimg/gethairlist/",
				App.uid, curPageNum, pageSize, imgid, cluserid);
		String jsonstring = ResponseProcess.getData(responseString);

		// Any parse failure is swallowed, so a null return covers both a missing data part and
		// JSON that does not match the list type.
		FaxingAgent.FaxingDetailList rsl = null;
		if (jsonstring != null) {
			try {
				Gson gson = new Gson();
				rsl = gson.fromJson(jsonstring, FaxingAgent.FaxingDetailList.class);
			} catch (Exception e) {

			}
		}
		return rsl;

	}

	private static String getDetailRecomdResponse(String URL, String uid,
			int pagenum, int pagesize, String imageid, String clusterid) {
		JSONObject jsonobj = HttpUtils.getGlobalParamObject();

		try {
			jsonobj.put("curPageNum", pagenum);
			jsonobj.put("pageSize", pagesize);
			// imageid is sent under imgId and clusterid under tagId.
			jsonobj.put("imgId", imageid);
			jsonobj.put("tagId", clusterid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return HttpUtils.postMessage(URL, jsonobj.toString());
	}
}
