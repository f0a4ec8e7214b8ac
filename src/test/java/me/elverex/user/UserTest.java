/*
 * Robolectric tests of account handling against the test server: the login icon's popup starts
 * UserActivity with a server page URL, forms are posted over HTTP as the WebView would post them,
 * and a success page's INFO object reaches the JavaScript bridge, which saves the user.
 * ElverexConfig.userInfo and the "userinfo" file in the files directory are the shared state: each
 * test starts and ends with them cleared, and the login icon's drawable follows them. Log-out and
 * the user centre rows are checked through toasts, logs, dialogs and started intents.
 */
package me.elverex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.elverex.App;
import me.elverex.AppTestBase;
import me.elverex.ElverexConfig;
import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.ui.FirstShowActivity;
import me.elverex.ui.fragment.MainActivity;
import me.elverex.ui.fragment.user.UserCenterFragment;
import me.elverex.util.MyVolley;

/** Register, log in, reset password, the logged-in menu, log-out and the user centre. */
public class UserTest extends AppTestBase {
	/**
	 * Captures the JSON object a server page assigns to INFO; the greedy match runs to the last
	 * "});" on the line.
	 */
	private static final Pattern INFO = Pattern.compile("var INFO = (\\{.*\\});");

	@Before
	public void loggedOut() {
		// Clearing the saved user before and after each test keeps one test's login from changing
		// the icon or menu in the next.
		UserInfoUtil.clearUserInfo();
	}

	@After
	public void forgetUser() {
		UserInfoUtil.clearUserInfo();
		// Any update listener set during a test is removed so it cannot act in later tests.
		UmengUpdateAgent.setUpdateListener(null);
	}

	private ActivityController<MainActivity> startMain() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("showflash", false);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ImageView icon(MainActivity main) {
		return (ImageView) main.mZiXunFragment.getView().findViewById(R.id.login);
	}

	/**
	 * The resource id the drawable was created from, so icon states compare by drawable id.
	 */
	private static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Taps the login icon and the popup entry with the given id; returns the started activity's intent. */
	private static Intent tap(MainActivity main, int entry) {
		// The popup is found through the application's latest popup window; entries that start no
		// activity, such as log-out, make this return null.
		icon(main).performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Posts a form-encoded body and returns the response text; an error status makes
	 * getInputStream throw IOException.
	 */
	private static String post(String url, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Sends the form the user page shows, as the WebView would, and hands a success page's INFO to the bridge. */
	private static String submit(UserActivity page, String form) throws IOException {
		// The WebView is the first child of the content view, and the form goes to the URL it last
		// loaded.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		String answer = post(shadowOf(web).getLastLoadedUrl(), form);
		Matcher info = INFO.matcher(answer);
		// Only a page that carries INFO is passed to the bridge, so a page without it, such as one
		// showing a wrong password, saves nothing.
		if (info.find()) {
			((UserActivity.UserBridge) shadowOf(web).getJavascriptInterface("UserBridge")).saveUserInfo(info.group(1));
		}
		return answer;
	}

	@Test
	public void logInFromIconSavesUserAndChangesIcon() throws Exception {
		// nanoTime makes each run's user name new, so registration does not clash with earlier
		// runs.
		String name = "u" + System.nanoTime();
		post(serverUrl() + "/user/register_web", "username=" + name + "&email=" + name + "@mail.example&password=secret");
		ActivityController<MainActivity> screen = startMain();
		MainActivity main = screen.get();
		// The night drawable is the logged-out icon.
		assertEquals(R.drawable.night_base_main_action_personal_normal, shown(icon(main)));

		Intent register = tap(main, R.id.register);
		assertEquals(UserActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(serverUrl() + "/user/register_web", register.getStringExtra("url"));
		assertEquals(serverUrl() + "/user/reset_password_sendmail_web", tap(main, R.id.modify).getStringExtra("url"));
		Intent login = tap(main, R.id.login);
		assertEquals(serverUrl() + "/user/login_web", login.getStringExtra("url"));

		// Main is paused and stopped while the user page is in front, so restart and resume later
		// re-read the login state.
		screen.pause().stop();
		UserActivity page = Robolectric.buildActivity(UserActivity.class, login).setup().get();
		// a mistyped password only shows the form again
		assertTrue(submit(page, "username=" + name + "&password=wrong").contains("密码错误"));
		assertNull(ElverexConfig.userInfo);
		assertFalse(page.isFinishing());

		submit(page, "username=" + name + "&password=secret");
		assertTrue(page.isFinishing());
		String session = ElverexConfig.userInfo.sessionid;
		assertEquals(name, ElverexConfig.userInfo.user.username);
		File saved = new File(context().getFilesDir(), "userinfo");
		assertTrue(saved.exists());
		// Restarting and resuming main switches the icon to the logged-in drawable.
		screen.restart().resume();
		assertEquals(R.drawable.base_main_action_personal_normal, shown(icon(main)));

		// the next start reads the saved user back
		ElverexConfig.userInfo = null;
		((App) context()).onCreate();
		assertEquals(name, ElverexConfig.userInfo.user.username);
		assertEquals(session, ElverexConfig.userInfo.sessionid);
	}

	/**
	 * Registration's answer already carries INFO, so the user is saved directly without the login
	 * page, and the session id is returned.
	 */
	private static String logIn(String name) throws Exception {
		Matcher info = INFO.matcher(post(serverUrl() + "/user/register_web",
				"username=" + name + "&email=" + name + "@mail.example&password=secret"));
		assertTrue(info.find());
		ElverexConfig.userInfo = UserInfoUtil.saveUserInfo(info.group(1));
		return ElverexConfig.userInfo.sessionid;
	}

	@Test
	public void loggedInMenuOpensPagesAndLogsOut() throws Exception {
		String name = "v" + System.nanoTime();
		String session = logIn(name);
		MainActivity main = startMain().get();
		assertEquals(R.drawable.base_main_action_personal_normal, shown(icon(main)));

		Intent favourites = tap(main, R.id.shoucang);
		// The popup's user line shows the logged-in name.
		TextView user = (TextView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.user);
		assertEquals("用户名为: " + name, user.getText().toString());
		assertEquals(UserActivity.class.getName(), favourites.getComponent().getClassName());
		assertEquals(serverUrl() + "/user/favorite_list", favourites.getStringExtra("url"));
		assertEquals(serverUrl() + "/user/update_password_web", tap(main, R.id.modify).getStringExtra("url"));

		// Log-out starts no activity; the clearing happens when the server answers, so the test
		// waits for userInfo to become null.
		tap(main, R.id.logout);
		waitFor(() -> ElverexConfig.userInfo == null);
		assertEquals("用户注销成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(context().getFilesDir(), "userinfo").exists());
		assertEquals(R.drawable.night_base_main_action_personal_normal, shown(icon(main)));
		// the server no longer knows the session the app sent
		assertTrue(post(serverUrl() + "/user/logout", "data={\"sessionid\":\"" + session + "\"}").contains("\"status\":0"));
	}

	@Test
	public void logOutWithUnknownSessionStaysLoggedIn() throws Exception {
		// A session the server does not know, saved as if from an earlier login.
		ElverexConfig.userInfo = UserInfoUtil.saveUserInfo(
				"{\"outdate\":\"2020-01-01 00:00:00\",\"sessionid\":\"expired-session\",\"user\":{\"username\":\"old\",\"email\":\"old@mail.example\"}}");
		MainActivity main = startMain().get();
		final boolean[] answered = { false };
		// Flags when a request whose URL ends in /user/logout finishes, so the test waits for the
		// server's answer; the listener is removed in finally so it does not stay on the queue.
		RequestQueue.RequestFinishedListener<Object> done = request -> answered[0] |= request.getUrl().endsWith("/user/logout");
		RequestQueue queue = MyVolley.getRequestQueue(main);
		queue.addRequestFinishedListener(done);
		try {
			tap(main, R.id.logout);
			waitFor(() -> answered[0]);
		} finally {
			queue.removeRequestFinishedListener(done);
		}
		// A refused log-out leaves the user, the saved file and the logged-in icon in place.
		assertNotNull(ElverexConfig.userInfo);
		assertEquals("expired-session", ElverexConfig.userInfo.sessionid);
		assertTrue(new File(context().getFilesDir(), "userinfo").exists());
		assertEquals(R.drawable.base_main_action_personal_normal, shown(icon(main)));
	}

	@Test
	public void userCentreRowsDoTheirWork() throws Exception {
		MainActivity main = startMain().get();
		main.findViewById(R.id.userimg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UserCenterFragment centre = main.mUserSettingFragment;
		View view = centre.getView();
		// With no saved user the centre shows the not-logged-in text and the default head picture.
		assertEquals(main.getString(R.string.not_logged_in), ((TextView) view.findViewById(R.id.name)).getText().toString());
		ImageView head = (ImageView) view.findViewById(R.id.headimg);
		assertEquals(R.drawable.user_center_head_defualt,
				shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getCreatedFromResId());

		ListView rows = (ListView) view.findViewById(R.id.personalized);
		String[] titles = { "新手引导", "意见反馈", "检查更新", "常见问题", "关于我们" };
		assertEquals(titles.length, rows.getAdapter().getCount());
		View[] row = new View[titles.length];
		for (int i = 0; i < titles.length; i++) {
			row[i] = rows.getAdapter().getView(i, null, rows);
			assertEquals(titles[i], ((TextView) row[i].findViewById(R.id.title)).getText().toString());
		}
		// a recycled row takes its new position's title and hides the summary it had
		View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
		assertEquals(titles[1], ((TextView) reused.findViewById(R.id.title)).getText().toString());
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.summary).getVisibility());

		rows.performItemClick(row[0], 0, 0);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(FirstShowActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("intro", false));

		rows.performItemClick(row[1], 1, 1);
		// The feedback row's work shows up only as two log lines under the FeedbackAgent tag, in
		// this order.
		assertEquals("startFeedbackActivity", ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);
		assertEquals("sync", ShadowLog.getLogsForTag("FeedbackAgent").get(1).msg);

		// Toasts are cleared first so the update check's toast is the latest one.
		ShadowToast.reset();
		rows.performItemClick(row[2], 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前版本已经是最新版本！", ShadowToast.getTextOfLatestToast());

		rows.performItemClick(row[3], 3, 3);
		Intent faq = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals("http://www.helpdesk.example/faq/index_app.html", faq.getStringExtra("url"));

		rows.performItemClick(row[4], 4, 4);
		android.app.AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		View content = shadowOf(about).getView();
		// The about text sits in the second child of the dialog's custom view.
		assertEquals(main.getString(R.string.about_content), ((TextView) ((ViewGroup) content).getChildAt(1)).getText().toString());
	}
}
