/*
 * Covers the start of the app: the three-page first-run guide, which sets a persisted started
 * flag, and later starts that go straight to the main screen. Then the main screen's welcome
 * layout and guide overlay, its bottom buttons and pager, and exit on a second back. The last two
 * tests check the prompt on a mobile network and that the server URL saved through HttpServerUtil
 * is what the next MainActivity start loads. Some tests write static fields on App and
 * HttpServerUtil and set them back so later tests see their usual values.
 */
package me.elverex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.elverex.App;
import me.elverex.AppTestBase;
import me.elverex.R;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.fragment.MainActivity;
import me.elverex.util.AppInfo;

/** Start and first-run guide, main screen and the server setting. */
public class MainScreenTest extends AppTestBase {

	/** Taps the image of the guide's last page, the only one that leaves the guide. */
	private FirstShowActivity tapThroughGuide(Intent intent) {
		// Given a plain intent it finishes by starting MainActivity; given "intro" true it
		// finishes without starting anything, as the test below checks.
		FirstShowActivity guide = Robolectric.buildActivity(FirstShowActivity.class, intent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// Jumps to the last page without animation and idles so the pager creates that page's
		// view.
		pages.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Only pages the pager holds exist as children; whichever image has a click listener is
		// the one that leaves the guide.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View img = pages.getChildAt(i).findViewById(R.id.img);
			if (img.hasOnClickListeners()) {
				img.performClick();
			}
		}
		assertTrue(guide.isFinishing());
		return guide;
	}

	@Test
	public void firstStartShowsGuideOnceAndIntroOnlyCloses() {
		float margin = context().getResources().getDimension(R.dimen.faxing_list_item_margen);
		// The cast applies to the float difference and the division by 3 is integer: width 320 and
		// margin 8.5 give (320 - 102) = 218, then 218 / 3 = 72.
		assertEquals((int) (context().getResources().getDisplayMetrics().widthPixels - 12 * margin) / 3, App.subWidth);

		// A fresh install has not been started yet; going through the guide sets the flag.
		assertFalse(AppInfo.isStarted(context()));
		Intent next = shadowOf(tapThroughGuide(new Intent())).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The guide starts the main screen without the flash.
		assertFalse(next.getBooleanExtra("showflash", true));
		assertTrue(AppInfo.isStarted(context()));

		// Once started, the guide activity starts MainActivity at once and finishes itself.
		FirstShowActivity later = Robolectric.buildActivity(FirstShowActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertTrue(later.isFinishing());

		FirstShowActivity intro = tapThroughGuide(new Intent().putExtra("intro", true));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void mainScreenSwitchesPagesAndExitsOnSecondBack() {
		// No extras, so the main screen shows its welcome flash.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View welcome = main.findViewById(R.id.welcomelayout);
		View guide = main.findViewById(R.id.guide);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		// The welcome layout goes after three seconds of main-looper time, and the guide overlay
		// then shows until tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, welcome.getVisibility());
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		// Each tag must have logged something during this start.
		assertFalse(ShadowLog.getLogsForTag("PushManager").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("StatService").isEmpty());

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Each row is a button, the pager page it must select and the highlighted icon it must
		// show; the row order ends on the home button, so the gallery icon is checked afterwards
		// as switched off.
		int[][] buttons = { { R.id.userimg, 2, R.drawable.bottom_icon_item_on },
				{ R.id.tuijianimg, 3, R.drawable.bottom_icon_topic_on },
				{ R.id.zipaiimg, 4, R.drawable.bottom_icon_search_on },
				{ R.id.baikeimg, 6, R.drawable.bottom_icon_like_on },
				{ R.id.zixunimg, 0, R.drawable.bottom_icon_home_on } };
		for (int[] button : buttons) {
			ImageView icon = (ImageView) main.findViewById(button[0]);
			icon.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button[1], pager.getCurrentItem());
			assertEquals(button[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals(R.drawable.bottom_icon_like,
				shadowOf(((ImageView) main.findViewById(R.id.baikeimg)).getDrawable()).getCreatedFromResId());

		// The first back only shows a toast; a second back with no time passed finishes the
		// activity.
		main.onBackPressed();
		assertEquals(main.getString(R.string.backexit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// the next start, without the flash: the welcome layout goes at once and the guide stays hidden
		MainActivity again = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("showflash", false)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, again.findViewById(R.id.welcomelayout).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.guide).getVisibility());
	}

	@Test
	public void mobileNetworkShowsPrompt() {
		// Makes the active network report as a connected mobile network before the activity
		// starts.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(main.getString(R.string.network_3g_prompt),
				((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
		// App.network is static, so it is set back for later tests.
		assertEquals("mobile", App.network);
		App.network = "wifi";
	}

	@Test
	public void savedServerIsTheOneTheNextStartUses() {
		// Saved twice; the check below shows the later value is the one kept.
		HttpServerUtil.saveServerUrl(context(), "http://127.0.0.1:9");
		HttpServerUtil.saveServerUrl(context(), serverUrl());
		assertEquals(serverUrl(), HttpServerUtil.getServerUrl(context()));
		// HTTP_SERVER is reset first, so the check below can only pass if create() loads the saved
		// URL.
		HttpServerUtil.HTTP_SERVER = HttpServerUtil.OLD_HTTP_SERVER;
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(serverUrl(), HttpServerUtil.HTTP_SERVER);
	}
}
