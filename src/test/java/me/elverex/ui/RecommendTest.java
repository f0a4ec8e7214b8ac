/*
 * Robolectric tests of the recommend page in MainActivity: its list loads from the test server, an
 * item opens in a WebView that back navigates and then hides, and a list that failed to load is
 * asked for again when the tab is shown again.
 */
package me.elverex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.ServerSocket;

import me.elverex.AppTestBase;
import me.elverex.R;
import me.elverex.http.HttpUtils;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.fragment.MainActivity;

/** The recommend page. */
public class RecommendTest extends AppTestBase {

	private MainActivity startMain() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("showflash", false);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void listOpensAnItemAndBackReturnsWithoutArmingExit() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.tuijianimg).performClick();
		ViewGroup page = (ViewGroup) main.mRecomdFragment.getView();
		ListView list = (ListView) page.getChildAt(0);
		WebView web = (WebView) page.getChildAt(1);
		// The list is filled asynchronously from the server; eight rows are expected.
		waitFor(() -> list.getAdapter().getCount() == 8);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("今年春夏最流行的五款短发", ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, web.getVisibility());
		String url = serverUrl() + "/zixun/page/1?data=" + HttpUtils.getGlobalParamObject();
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		// a link followed inside the page: back first goes back in its history
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(serverUrl() + "/zixun/page/2");
		// With two history entries the first back goes back once inside the page; the second hides
		// the WebView and shows no toast; only the third shows the exit toast, and the activity
		// keeps running.
		main.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
		main.onBackPressed();
		assertEquals(View.GONE, web.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());

		main.onBackPressed();
		assertEquals(main.getString(R.string.backexit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void failedListIsAskedForAgainOnReturn() throws Exception {
		MainActivity main = startMain();
		// a server that drops the recommend request
		ServerSocket down = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		down.setSoTimeout(10000);
		HttpServerUtil.HTTP_SERVER = "http://127.0.0.1:" + down.getLocalPort();
		main.findViewById(R.id.tuijianimg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		down.accept().close();
		down.close();
		ListView list = (ListView) ((ViewGroup) main.mRecomdFragment.getView()).getChildAt(0);
		assertEquals(0, list.getAdapter().getCount());

		HttpServerUtil.HTTP_SERVER = serverUrl();
		// Each poll leaves for the user tab and returns, which must ask for the list again until
		// the real server fills eight rows.
		waitFor(() -> {
			main.findViewById(R.id.userimg).performClick();
			main.findViewById(R.id.tuijianimg).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return list.getAdapter().getCount() == 8;
		});
	}
}
