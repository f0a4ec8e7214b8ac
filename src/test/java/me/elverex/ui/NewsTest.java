/*
 * Checks the news screens against the server: tabs in the main screen's news page come from the
 * server and from a "version" file in the files directory, and failed tab requests show toasts.
 * Tapping a tab item, a headline or a category tag starts WebViewActivity with a url, which opened
 * returns. It also checks the older ZixunFragment's headline pager that turns by itself,
 * ZixunActivity's pages and tab requests, and WebViewActivity's back handling. texts flattens
 * TextViews depth first, so lists of strings follow the order of the views on screen.
 */
package me.elverex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.elverex.AppTestBase;
import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.http.HttpUtils;
import me.elverex.ui.fragment.MainActivity;
import me.elverex.ui.fragment.zixun.ZixunFragment;
import me.elverex.ui.fragment.zixun.protocol.ZixunList;
import me.elverex.ui.fragment.zixun2.Zixun2Fragment;
import me.elverex.ui2.ZixunActivity;
import me.elverex.widget.ZixunItemLayout;
import me.elverex.widget.ZixunListViewItem;

/** News tabs, a tab's items, the older news page, the news activity and web pages. */
public class NewsTest extends AppTestBase {
	/**
	 * The toast expected when the tab request cannot connect.
	 */
	private static final String NET_ERROR = "网络出现问题,请稍后再试.";

	private MainActivity startMain() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("showflash", false);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Texts of the TextViews under view, in order. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Depth first, so a group's texts come in child order before its next sibling's.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static String closedServer() throws Exception {
		// Port 0 takes a free port; closing it at once leaves an address where connections fail.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void tabsComeFromServerThenFromCache() throws Exception {
		MainActivity main = startMain();
		View indicator = main.findViewById(R.id.indicator);
		waitFor(() -> texts(indicator).equals(Arrays.asList("潮流", "护理", "教程")));
		// The tab list is cached in this file, keyed by the tab_version it carries.
		File cache = new File(context().getFilesDir(), "version");
		waitFor(() -> cache.exists() && read(cache).contains("news_howto"));

		// Writes an older cache with version 0.0.2 and one tab, so the next start shows that tab
		// from the file.
		Files.write(cache.toPath(), ("{\"tab_version\":\"0.0.2\",\"tabs\":[{\"tab_id\":\"9\",\"tag_id\":\"news_care\","
				+ "\"tag_desc\":\"旧护理\",\"tag_displayurl\":\"/zixun/tab/news_care/\"}]}").getBytes(StandardCharsets.UTF_8));
		MainActivity again = startMain();
		View cachedIndicator = again.findViewById(R.id.indicator);
		waitFor(() -> texts(cachedIndicator).equals(Arrays.asList("旧护理")));
		// The start still fetches the list and rewrites the file with version 0.0.3, but the tabs
		// shown stay those read from the cache.
		waitFor(() -> read(cache).contains("\"0.0.3\""));
		assertEquals(Arrays.asList("旧护理"), texts(cachedIndicator));
	}

	@Test
	public void tabErrorsShowToasts() throws Exception {
		MainActivity main = startMain();
		View indicator = main.findViewById(R.id.indicator);
		waitFor(() -> texts(indicator).size() == 3);
		Zixun2Fragment news = main.mZiXunFragment;
		// TAG_URL is read on each getTagList call; this path gets a status the server explains
		// with a message, shown as the toast.
		news.TAG_URL = serverUrl() + "/hairs/favor/nosuch/";
		news.getTagList();
		waitFor(() -> "unknown picture: nosuch".equals(ShadowToast.getTextOfLatestToast()));
		// After both errors the tabs already shown stay in place.
		news.TAG_URL = closedServer() + "/zixun/tablist/";
		news.getTagList();
		waitFor(() -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("潮流", "护理", "教程"), texts(indicator));

		// an error that comes after the page has left the screen shows nothing
		int toasts = ShadowToast.shownToastCount();
		// The request is started and the fragment removed before any answer can arrive.
		news.getTagList();
		main.getSupportFragmentManager().beginTransaction().remove(news).commitNow();
		idleFor(1000);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	private static int bitmapHeight(ImageView img) {
		Drawable d = img.getDrawable();
		// 0 while the drawable is not a bitmap, so a placeholder never matches the expected
		// height.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getHeight() : 0;
	}

	private String opened(Activity from, View tapped) {
		tapped.performClick();
		// Each tap must start WebViewActivity; the url extra is what it will load.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	@Test
	public void tabPageShowsItemsAndOpensThem() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		waitFor(() -> pager.getChildCount() > 0 && texts(pager.getChildAt(0)).size() > 0);
		// The page's items sit in the first child of the ZixunItemLayout: three headline images,
		// then item rows, then the "more" row at index 6.
		ViewGroup page = (ViewGroup) ((ZixunItemLayout) pager.getChildAt(0)).getChildAt(0);
		assertEquals(Arrays.asList("今年春夏最流行的五款短发", "空气刘海还能火多久", "明星同款锁骨发怎么剪",
				"短发怎么选", "按脸型挑选适合自己的短发", "刘海的学问", "不同刘海带来的不同气质", "今年流行色", "奶茶色与雾感棕持续走红",
				"更多潮流资讯"), texts(page));
		// the stand-in draws its pictures 160 px high; the placeholders are smaller
		waitFor(() -> {
			// Idling the main looper lets finished image loads post their bitmaps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 0; i < 6; i++) {
				// The first three children hold their image as first child; the next three find it
				// by R.id.img.
				ImageView img = i < 3 ? (ImageView) ((ViewGroup) page.getChildAt(i)).getChildAt(0)
						: (ImageView) page.getChildAt(i).findViewById(R.id.img);
				if (bitmapHeight(img) != 160) {
					return false;
				}
			}
			return true;
		});
		assertTrue(page.getChildAt(3) instanceof ZixunListViewItem);
		assertEquals(serverUrl() + "/zixun/tab/news_trend/item/1", opened(main, page.getChildAt(3)));
		assertEquals(serverUrl() + "/zixun/page/1", opened(main, page.getChildAt(0)));
		assertEquals(serverUrl() + "/zixun/tab/news_trend/more", opened(main, page.getChildAt(6)));
	}

	private List<Integer> selectedDots(LinearLayout dots) {
		// A dot is selected when its drawable's ConstantState is the same object as that of the
		// selected drawable.
		Drawable.ConstantState selected = context().getDrawable(R.drawable.viewpager_indicator_selected).getConstantState();
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (((ImageView) dots.getChildAt(i)).getDrawable().getConstantState() == selected) {
				out.add(i);
			}
		}
		return out;
	}

	/** Idles in 100 ms steps until the pager leaves its page; returns the time that took. */
	private static long untilNextPage(ViewPager pager) {
		int from = pager.getCurrentItem();
		long waited = 0;
		// Gives up after 10000 ms, which then fails the timing check rather than looping forever.
		while (pager.getCurrentItem() == from && waited < 10000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			waited += 100;
		}
		return waited;
	}

	@Test
	public void olderNewsPageShowsHeadlinesAndCategories() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ZixunFragment news = new ZixunFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
		ListView categories = (ListView) host.findViewById(R.id.listview);
		LinearLayout dots = (LinearLayout) host.findViewById(R.id.indicate);
		// Eight headlines and three categories must be loaded and the pager must have a page view.
		waitFor(() -> pager.getAdapter().getCount() == 8 && categories.getAdapter().getCount() == 3
				&& pager.getChildCount() > 0);
		assertEquals(8, dots.getChildCount());
		assertEquals(Arrays.asList(0), selectedDots(dots));
		// This older page appends "?data=" and the global parameters to every url it opens.
		String param = "?data=" + HttpUtils.getGlobalParamObject();
		View first = pager.getChildAt(0);
		assertEquals("今年春夏最流行的五款短发", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals(serverUrl() + "/zixun/page/1" + param, opened(host, first.findViewById(R.id.img)));

		View row = categories.getAdapter().getView(0, null, categories);
		// A row's texts: the category name, "更多", then its four tags.
		assertEquals(Arrays.asList("发型趋势", "更多", "短发", "中长发", "卷发", "刘海"), texts(row));
		String fenlan = serverUrl() + "/zixun/fenlan/1/";
		assertEquals(fenlan + "more" + param, opened(host, row.findViewById(R.id.more)));
		assertEquals(fenlan + "tag/4" + param, opened(host, row.findViewById(R.id.img4)));
		// the row recycled for a category with two tags keeps none of the other two
		View reused = categories.getAdapter().getView(2, row, categories);
		assertEquals(Arrays.asList("明星造型", "更多", "红毯", "街拍", "", ""), texts(reused));
		assertFalse(reused.findViewById(R.id.img4).hasOnClickListeners());

		// Starts the automatic turning; each turn must take about 3000 ms, within one 100 ms idle
		// step. After page 7 it wraps to 0, which page % 8 gives (8 % 8 = 0), and the dots follow.
		news.onStartAnimation();
		for (int page = 1; page <= 8; page++) {
			long waited = untilNextPage(pager);
			assertTrue(waited + " ms", waited >= 2900 && waited <= 3100);
			assertEquals(page % 8, pager.getCurrentItem());
			assertEquals(Arrays.asList(page % 8), selectedDots(dots));
		}

		// an answer without items keeps the headlines, also in the view made again
		news.new ZiXunCallback().onSucessed(new ZixunList());
		host.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, ((ViewPager) host.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	/**
	 * Counts live Volley network dispatcher threads; each running request queue has its own.
	 */
	private static int networkDispatchers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread instanceof NetworkDispatcher ? 1 : 0;
		}
		return count;
	}

	@Test
	public void newsActivityShowsSevenPagesAndToasts() throws Exception {
		ActivityController<ZixunActivity> controller = Robolectric.buildActivity(ZixunActivity.class).setup();
		ZixunActivity news = controller.get();
		ViewPager pager = (ViewPager) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(7, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0) instanceof ZixunItemLayout);
		// coming back posts the tab request again, on the same queue; a status other than 1 shows
		// the server's message
		news.TAG_URL = serverUrl() + "/hairs/favor/nosuch/";
		// An unchanged dispatcher count after pause and resume shows no new queue was started.
		int dispatchers = networkDispatchers();
		controller.pause().resume();
		waitFor(() -> "unknown picture: nosuch".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(dispatchers, networkDispatchers());
		news.TAG_URL = closedServer() + "/zixun/tablist/";
		news.getTagList();
		waitFor(() -> NET_ERROR.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webPageShowsItsAddressAndBackGoesBack() {
		String url = serverUrl() + "/zixun/page/2";
		Intent intent = new Intent(context(), WebViewActivity.class).putExtra("url", url);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());
		// Two history entries, the second current, so one goBack is possible.
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(serverUrl() + "/zixun/page/3");
		// The first back goes back in the page's history and keeps the activity open.
		page.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(url, web.getOriginalUrl());
		assertFalse(page.isFinishing());
		// With no history left, back finishes the activity without another goBack.
		page.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(page.isFinishing());
	}
}
