/*
 * Exercises the protocol agents and HttpUtils directly against the server at
 * HttpServerUtil.HTTP_SERVER, with no activity involved. Each call gets its own Answer, a future
 * that implements every callback interface used here, so any agent can complete it with what it
 * parsed or with FAILED. Tests start requests, then await them in turn; success casts the result
 * to the expected list type, and failure compares it with FAILED. Later tests reassign HTTP_SERVER
 * mid-test and rely on each request reading that field when it is made.
 */
package me.elverex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.elverex.App;
import me.elverex.AppTestBase;
import me.elverex.http.HttpUtils;
import me.elverex.ui.fragment.elverex.FaxingList;
import me.elverex.ui.fragment.zixun.protocol.IGetZixunList;
import me.elverex.ui.fragment.zixun.protocol.ZixunAgent;
import me.elverex.ui.fragment.zixun.protocol.ZixunList;
import me.elverex.util.ImageProcessUtil;

/** Protocol calls with no screen: each reaches the backend stand-in and hands on what it parsed. */
public class ProtocolTest extends AppTestBase {
	/**
	 * Compared by identity, since Object.equals is not overridden, so no parsed answer can ever
	 * equal it.
	 */
	private static final Object FAILED = new Object();

	/** Completes with the parsed answer, or FAILED when onFailed is called. */
	private static class Answer extends CompletableFuture<Object> implements IGetFaxingList, IGetZixunList,
			BaikeAgent.IGetBaikeList {
		/**
		 * The overload is picked by the list type the agent hands over; complete ignores any call
		 * after the first, so only the first callback decides the result.
		 */
		public void onSucessed(BaseResponseList list) { complete(list); }
		public void onSucessed(ZixunList list) { complete(list); }
		public void onSucessed(BaikeAgent.BaikeList list) { complete(list); }
		public void onFailed(String message) { complete(FAILED); }
		public void onFailed() { complete(FAILED); }

		/**
		 * A callback that never comes surfaces as a TimeoutException after 10 seconds instead of a
		 * hung test.
		 */
		Object await() throws Exception {
			return get(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void uploadAndDetailCallsCarryTheServersAnswer() throws Exception {
		// A 64x80 image filled with one colour gives the upload a known, non-empty body.
		Bitmap photo = Bitmap.createBitmap(64, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(120, 80, 40));
		UploadImageItem upload = new UploadImageItem();
		upload.cuid = App.uid;
		upload.image = ImageProcessUtil.bitmapToBase64(photo);
		upload.imageExt = "jpg";
		Answer clusters = new Answer();
		FaxingAgent.requestElverexFragment(upload, clusters);
		// If the upload failed, this cast throws ClassCastException on FAILED rather than failing
		// an assertion.
		FaxingAgent.FaxingClusterList cluster = (FaxingAgent.FaxingClusterList) clusters.await();
		assertNotNull(cluster.imgId);
		assertTrue(cluster.list.size() >= 3);

		Answer detail = new Answer();
		// Asks for the first cluster's pictures under the new upload id; the 9 passed here is what
		// the size check below expects back.
		FaxingAgent.requestFaxingDetail(cluster.imgId, cluster.list.get(0).id, 0, 9, detail);
		FaxingAgent.FaxingDetailList pictures = (FaxingAgent.FaxingDetailList) detail.await();
		assertEquals(9, pictures.list.size());
		assertEquals(cluster.imgId, pictures.imgId);
		Answer unknown = new Answer();
		// An upload id the server does not know must come back through onFailed, not as an empty
		// list.
		FaxingAgent.requestFaxingDetail("no-such-upload", cluster.list.get(0).id, 0, 9, unknown);
		assertEquals(FAILED, unknown.await());

		Answer similar = new Answer();
		// Page 1 with 5 per page; the answer's model echoes the page number it served.
		Agent.getSimilarityFaxingList(cluster.list.get(0).id, App.uid, 1, 5, similar);
		FaxingList group = (FaxingList) similar.await();
		assertEquals(5, group.list.size());
		assertEquals(1, group.model.curPageNum);
		Answer byUpload = new Answer();
		Agent.getUserImageFaxingList(cluster.imgId, App.uid, 0, 10, byUpload);
		FaxingList picked = (FaxingList) byUpload.await();
		// The upload's own list starts with the first cluster's id, which ties this call to the
		// cluster answer.
		assertEquals(cluster.list.get(0).id, picked.list.get(0).id);

		// getDetailFaxing returns the raw body, so this reads the status field itself instead of
		// going through an agent.
		JSONObject hair = new JSONObject(HttpUtils.getDetailFaxing(
				HttpServerUtil.HTTP_SERVER + HttpServerUtil.GET_HAIL_DETAIL, pictures.list.get(0).id, App.uid));
		assertEquals(HttpServerUtil.STATUS_SUCESSED, hair.getInt("status"));
		assertTrue(hair.getJSONObject("data").getJSONArray("list").length() > 0);
	}

	@Test
	public void newsAndEncyclopediaCalls() throws Exception {
		Answer recomd = new Answer();
		RecomdAgent.getRecomdList(App.uid, 0, 3, recomd);
		ZixunList news = (ZixunList) recomd.await();
		assertEquals(3, news.list.size());
		assertNotNull(news.list.get(0).title);
		JSONObject feed = new JSONObject(HttpUtils.getZixunList(
				HttpServerUtil.HTTP_SERVER + HttpServerUtil.ZIXUN_LIST_SHOW, App.uid));
		// The recommended list and the plain news feed must start with the same title.
		assertEquals(news.list.get(0).title,
				feed.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("title"));

		Answer all = new Answer();
		BaikeAgent.getBaikeList(App.uid, 0, 10, all);
		assertTrue(((BaikeAgent.BaikeList) all.await()).list.size() > 1);
		Answer search = new Answer();
		// Every result must contain the search term, checked item by item below.
		BaikeAgent.getSearchBaikeList("烫", 0, 10, search);
		BaikeAgent.BaikeList found = (BaikeAgent.BaikeList) search.await();
		assertTrue(found.list.size() > 0);
		for (BaikeAgent.BaikeItem item : found.list) {
			assertTrue(item.title.contains("烫"));
		}
		Answer none = new Answer();
		// A term with no match still succeeds, with an empty list; only refused requests reach
		// onFailed.
		BaikeAgent.getSearchBaikeList("无此词条", 0, 10, none);
		assertEquals(0, ((BaikeAgent.BaikeList) none.await()).list.size());
	}

	@Test
	public void refusedRequestsReachOnFailed() throws Exception {
		// Both requests are started before either is awaited, so they may run at the same time.
		Answer similar = new Answer();
		Agent.getSimilarityFaxingList("no-such-group", App.uid, 0, 5, similar);
		Answer search = new Answer();
		// A null search term is expected to be refused.
		BaikeAgent.getSearchBaikeList(null, 0, 10, search);
		assertEquals(FAILED, similar.await());
		assertEquals(FAILED, search.await());
		// The prefix sends later requests to paths the server refuses; agents that build their URL
		// from HTTP_SERVER at call time follow it.
		HttpServerUtil.HTTP_SERVER = serverUrl() + "/gone";
		Answer feed = new Answer();
		ZixunAgent.getZixunList(App.uid, feed);
		Answer recomd = new Answer();
		RecomdAgent.getRecomdList(App.uid, 0, 3, recomd);
		assertEquals(FAILED, feed.await());
		assertEquals(FAILED, recomd.await());
	}

	@Test
	public void unreachableServerReachesOnFailed() throws Exception {
		// the agents' classes are loaded while the live server is set; requests go where the
		// setting points when they are made
		assertTrue(FaxingAgent.FaxingClusterURL.startsWith(serverUrl()));
		assertTrue(ZixunAgent.URL_ZIXUN_GROUP.startsWith(serverUrl()));
		// Later requests go to an address where the test expects no connection to succeed.
		HttpServerUtil.HTTP_SERVER = "http://127.0.0.1:9";
		UploadImageItem upload = new UploadImageItem();
		upload.image = ImageProcessUtil.bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		upload.imageExt = "jpg";
		Answer clusters = new Answer();
		FaxingAgent.requestElverexFragment(upload, clusters);
		assertEquals(FAILED, clusters.await());
		// getZixunGroup answers synchronously and gives null when the request fails.
		assertNull(ZixunAgent.getZixunGroup());
		Answer similar = new Answer();
		Agent.getSimilarityFaxingList("1", App.uid, 0, 5, similar);
		Answer recomd = new Answer();
		RecomdAgent.getRecomdList(App.uid, 0, 3, recomd);
		Answer baike = new Answer();
		BaikeAgent.getBaikeList(App.uid, 0, 10, baike);
		assertEquals(FAILED, similar.await());
		assertEquals(FAILED, recomd.await());
		assertEquals(FAILED, baike.await());
		// getZixunList likewise returns null rather than a body when it cannot connect.
		assertNull(HttpUtils.getZixunList(HttpServerUtil.HTTP_SERVER + HttpServerUtil.ZIXUN_LIST_SHOW, App.uid));
	}
}
