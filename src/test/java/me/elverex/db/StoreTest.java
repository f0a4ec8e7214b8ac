package me.elverex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import me.elverex.AppTestBase;
import me.elverex.R;
import me.elverex.db.history.HistoryTableManager;
import me.elverex.db.shoucang.ShouCangItem;
import me.elverex.db.shoucang.ShouCangManager;
import me.elverex.push.DBManager;
import me.elverex.push.PushMessageReceiver;
import me.elverex.push.SavePushInfoService;
import me.elverex.push.data.PushInfoItem;
import me.elverex.push.data.ShowPushListActivity;
import me.elverex.ui.shoucang.ShouCangActivity;
import me.elverex.ui.shoucang.ShouCangDetailActivity;
import me.elverex.ui.shoucang.ShouCangRActivty;

/** Collections screens, image history and push messages. */
public class StoreTest extends AppTestBase {

	private ShouCangItem collect(String id) {
		ShouCangItem item = new ShouCangItem();
		item.imgId = id;
		item.url = serverUrl() + "/img/hair/" + id + ".png";
		item.thumbnail = serverUrl() + "/img/thumb/" + id + ".png";
		ShouCangManager.getInstance(context()).insertFaxing(item);
		return item;
	}

	@Test
	public void collectionsGridOpensDetailWhoseToggleUncollects() throws Exception {
		collect("101");
		ShouCangItem second = collect("102");
		ShouCangRActivty screen = Robolectric.buildActivity(ShouCangRActivty.class).setup().get();
		final GridView grid = (GridView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The grid fills in the background, so the test waits until both items are there.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		final ImageView thumb = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.img);
		// Waits until the thumbnail has actually loaded before tapping it.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
		grid.performItemClick(thumb, 1, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		// The tapped grid position is handed to the detail screen as the index extra.
		assertEquals(1, open.getIntExtra("index", -1));

		ActivityController<ShouCangDetailActivity> detail = Robolectric.buildActivity(ShouCangDetailActivity.class, open).setup();
		ViewPager pager = (ViewPager) detail.get().findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// the pager adds the page it opens at first
		ImageView status = (ImageView) pager.getChildAt(0).findViewById(R.id.unshoucang);
		ShouCangManager scm = ShouCangManager.getInstance(context());
		// The first tap uncollects the shown item: its icon changes and the stored count drops to
		// one.
		status.performClick();
		assertEquals(R.drawable.status_unshoucang, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals(1, scm.queryFaxingShoucang().size());
		// A second tap collects it again.
		status.performClick();
		assertEquals(2, scm.queryFaxingShoucang().size());
		// After a third tap the item is still found; it is gone only once the detail screen has
		// paused and stopped.
		status.performClick();
		assertTrue(scm.isHaveFaxing(second.url));
		detail.pause().stop();
		assertFalse(scm.isHaveFaxing(second.url));

		// The other collection screen then lists only the remaining item.
		ShouCangActivity other = Robolectric.buildActivity(ShouCangActivity.class).setup().get();
		final GridView otherGrid = (GridView) other.findViewById(R.id.grid);
		waitFor(() -> otherGrid.getAdapter() != null && otherGrid.getAdapter().getCount() == 1);
	}

	@Test
	public void historyKeepsNewestThreeWithoutRepeats() {
		HistoryTableManager history = HistoryTableManager.getInstance(context());
		for (String file : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			// Each new name returns 0.
			assertEquals(0, history.insertHistory(file));
		}
		// A name that is already among the newest three returns -1 and is not stored again.
		assertEquals(-1, history.insertHistory("b.jpg"));
		assertEquals(Arrays.asList("c.jpg", "b.jpg", "a.jpg"), history.queryImageHistory());
		history.insertHistory("d.jpg");
		// a.jpg is no longer among the newest three, so it is stored again
		assertEquals(0, history.insertHistory("a.jpg"));
		assertEquals(Arrays.asList("a.jpg", "d.jpg", "c.jpg"), history.queryImageHistory());
		// Deleting a.jpg brings b.jpg back into the newest three, so older rows are kept beyond
		// the three that are shown.
		history.deleteHistory("a.jpg");
		assertEquals(Arrays.asList("d.jpg", "c.jpg", "b.jpg"), history.queryImageHistory());
	}

	private void push(String message, String extra) {
		Intent broadcast = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		broadcast.putExtra("message_string", message);
		broadcast.putExtra("extra_extra_custom_content", extra);
		// The receiver only starts SavePushInfoService; the test then runs that service's work
		// itself, synchronously.
		new PushMessageReceiver().onReceive(context(), broadcast);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SavePushInfoService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(SavePushInfoService.class, started).create().handleIntent();
	}

	@Test
	public void pushMessageIsStoredAndFavouritesListed() {
		// The extra JSON carries the message's url, tag, time and used state.
		push("新发型上线", "{\"url\":\"/zixun/page/1\",\"tag\":\"news\",\"time\":\"2026-12-16 10:00:00\",\"used\":3}");
		push("今日推荐", "{\"tag\":\"daily\",\"used\":1}");
		// Messages with no extra, or an empty one, are still stored, as the total of four later
		// shows.
		push("只有内容", null);
		push("空的附加内容", "");

		DBManager db = new DBManager(context());
		List<PushInfoItem> news = db.queryPushInfoItemByTag("news");
		assertEquals(1, news.size());
		assertEquals("新发型上线", news.get(0).content);
		assertEquals("/zixun/page/1", news.get(0).url);
		// an item handed on in a Parcel arrives whole
		Parcel parcel = Parcel.obtain();
		news.get(0).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		PushInfoItem copy = PushInfoItem.CREATOR.createFromParcel(parcel);
		assertEquals(news.get(0).toString() + news.get(0).url, copy.toString() + copy.url);
		// Of the pushed messages, only one starts as a favourite.
		assertEquals(1, db.queryPushInfoItemByUsed(PushInfoItem.PUSHINFO_FAVORITE).size());
		PushInfoItem daily = db.queryPushInfoItemByTag("daily").get(0);
		// updatePushInfo returns the number of rows it changed: 1 for a known id, 0 for an unknown
		// one.
		assertEquals(1, db.updatePushInfo(daily._id, PushInfoItem.PUSHINFO_FAVORITE));
		assertEquals(0, db.updatePushInfo(9999, PushInfoItem.PUSHINFO_USED));
		assertEquals(4, db.queryPushInfoItem().size());
		db.closeDB();

		ShowPushListActivity list = Robolectric.buildActivity(ShowPushListActivity.class).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.grid);
		// The list screen shows only favourites, which are the two marked so far.
		assertEquals(2, grid.getAdapter().getCount());
		boolean plainShown = false;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView content = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(android.R.id.text1);
			plainShown |= content.getText().toString().equals("只有内容");
		}
		// The content-only message is not a favourite, so it is not shown.
		assertFalse(plainShown);
		assertTrue(((PushInfoItem) grid.getAdapter().getItem(0)).used == PushInfoItem.PUSHINFO_FAVORITE);
	}
}
