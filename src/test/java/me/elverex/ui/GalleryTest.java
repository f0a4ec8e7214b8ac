/*
 * Drives the gallery as a user would under Robolectric: the main screen starts without its flash,
 * the gallery button loads a list of four groups, a row tap opens the group's grid and a cell tap
 * opens the picture pager. Robolectric records started activities without running them, so
 * openPicture takes each recorded intent and builds the next activity itself. The helpers leave
 * the main, grid and slide state in fields that later steps read, so openGallery must run before
 * openPicture. photoMatchPage builds the photo match's detail page over a gallery picture, so
 * comment and share checks run on both kinds of page with the same code.
 */
package me.elverex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.elverex.App;
import me.elverex.AppTestBase;
import me.elverex.R;
import me.elverex.db.shoucang.ShouCangItem;
import me.elverex.db.shoucang.ShouCangManager;
import me.elverex.protocol.FaxingAgent.FaxingDetailItem;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.fragment.MainActivity;
import me.elverex.ui.fragment.tuku.TukuAgent.TukuGroup;
import me.elverex.ui.fragment.tuku.TukuDetailObject.TukuDetailItem;
import me.elverex.ui.fragment.tuku.TukuDetailPagerAdapter;
import me.elverex.ui.fragment.tuku.detail.TukuDetailActivity;
import me.elverex.ui.fragment.tuku.detail.TukuDetailSlideActivity;

/** Gallery and its picture pages: comments, share, collect. */
public class GalleryTest extends AppTestBase {
	/**
	 * Tests read back from this service: its last share media and content show what a tap on share
	 * handed over.
	 */
	private final UMSocialService mShare = UMServiceFactory.getUMSocialService("elverex", RequestType.SOCIAL);
	private MainActivity mMain;
	private TukuDetailActivity mGrid;
	private Intent mSlideIntent;

	@After
	public void clearUploadedPhoto() {
		// The uploaded photo is static on App, so one set in a test would otherwise still be there
		// in the next.
		App.mUploadBitmap = null;
	}

	/**
	 * Measures and lays out the whole window at a fixed 1080x1920, so lists and pagers create
	 * their child views and sizes can be read.
	 */
	private static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** As a user: starts the main screen and taps the gallery button; returns the loaded group list. */
	private ListView openGallery() throws Exception {
		// "showflash" false skips the welcome flash, so the gallery button can be tapped at once.
		mMain = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showflash", false)).setup().get();
		mMain.findViewById(R.id.baikeimg).performClick();
		layout(mMain);
		final ListView groups = (ListView) mMain.mTukuFragment.getView().findViewById(android.R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Groups arrive asynchronously; four is the count the server serves.
				return groups.getAdapter() != null && groups.getAdapter().getCount() == 4;
			}
		});
		// Laid out again because rows are only created once the adapter has its items.
		layout(mMain);
		return groups;
	}

	/** Taps the group's row, then the picture's cell; returns the picture page. */
	private TukuDetailSlideActivity openPicture(ListView groups, int group, int cell) throws Exception {
		final MainActivity main = mMain;
		// Clicks position group with a null view and an id equal to the position.
		groups.performItemClick(null, group, group);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid is started only after the group's pictures load, so this waits for a
				// recorded intent.
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity takes the intent off the record, so a later peek sees only newer
		// starts.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(TukuDetailActivity.class.getName(), detail.getComponent().getClassName());
		mGrid = Robolectric.buildActivity(TukuDetailActivity.class, detail).setup().get();
		((GridView) mGrid.findViewById(R.id.gridview)).performItemClick(null, cell, cell);
		// The cell tap starts the pager at once, so no wait is needed here.
		mSlideIntent = shadowOf(mGrid).getNextStartedActivity();
		assertEquals(TukuDetailSlideActivity.class.getName(), mSlideIntent.getComponent().getClassName());
		// Kept so the test can hand the slide's result back to the grid with receiveResult.
		TukuDetailSlideActivity slide = Robolectric.buildActivity(TukuDetailSlideActivity.class, mSlideIntent).setup().get();
		layout(slide);
		return slide;
	}

	private static View page(TukuDetailSlideActivity slide) {
		ViewPager pager = (ViewPager) slide.findViewById(R.id.viewpager);
		// Returns the view of the fragment the adapter gives for the current position.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static TukuDetailItem picture(TukuDetailSlideActivity slide) {
		// mTukuList is static on the slide activity and is indexed here by the current page, so it
		// only holds the right list after a slide was set up.
		return TukuDetailSlideActivity.mTukuList.get(((ViewPager) slide.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** The photo match's detail page (FaxingDetailActivity) over one picture of the gallery. */
	private static View photoMatchPage(TukuDetailItem picture) {
		// Only id and url are carried over; the detail page gets one picture, so its pager has
		// just position 0.
		FaxingDetailItem item = new FaxingDetailItem();
		item.id = picture.id;
		item.url = picture.url;
		ArrayList<FaxingDetailItem> list = new ArrayList<FaxingDetailItem>();
		list.add(item);
		FaxingDetailActivity detail = Robolectric.buildActivity(FaxingDetailActivity.class,
				new Intent().putExtra("detail", list)).setup().get();
		layout(detail);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
	}

	@Test
	public void galleryListsGroupsOpensGroupAndPictureAndReturnsPosition() throws Exception {
		final ListView groups = openGallery();
		final View row = groups.getChildAt(0);
		assertEquals("清爽短发", ((TextView) row.findViewById(R.id.title)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int id : new int[] { R.id.img1, R.id.img2, R.id.img3 }) {
					// the served thumbnail, resized and cropped (the placeholder is square)
					Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
					// A served thumbnail counts as shown once it has been resized to App.subWidth
					// by App.subHeight; the square placeholder fails this check.
					if (shown.getWidth() != App.subWidth || shown.getHeight() != App.subHeight) {
						return false;
					}
				}
				return true;
			}
		});

		// Group 1, cell 4; the checks below expect that picture's id to be "205".
		TukuDetailSlideActivity slide = openPicture(groups, 1, 4);
		assertEquals("气质中长发", ((TextView) mGrid.findViewById(R.id.title)).getText().toString());
		// The grid gets the group's moreUrl through the "url" extra.
		assertEquals(((TukuGroup) groups.getAdapter().getItem(1)).moreUrl, mGrid.getIntent().getStringExtra("url"));
		assertEquals(9, ((GridView) mGrid.findViewById(R.id.gridview)).getAdapter().getCount());
		ViewPager pager = (ViewPager) slide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getCurrentItem());
		assertEquals("205", picture(slide).id);
		// Moving to page 6 before going back makes the result carry a position that differs from
		// the one opened (4).
		pager.setCurrentItem(6, false);
		slide.onBackPressed();
		assertTrue(slide.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(slide).getResultCode());
		// Robolectric does not route results between these activities, so the result is delivered
		// by hand; the grid then keeps page 6 as mPosition.
		shadowOf(mGrid).receiveResult(mSlideIntent, Activity.RESULT_OK, shadowOf(slide).getResultIntent());
		assertEquals(6, mGrid.mPosition);
	}

	@Test
	public void refusedOrAbandonedRequestsOpenNothing() throws Exception {
		// a server that refuses the group list leaves the list empty
		HttpServerUtil.saveServerUrl(context(), serverUrl() + "/gone");
		MainActivity refused = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showflash", false)).setup().get();
		refused.findViewById(R.id.baikeimg).performClick();
		// Gives the refused request time to finish before the empty list is checked.
		idleFor(1000);
		assertEquals(0, ((ListView) refused.mTukuFragment.getView().findViewById(android.R.id.list)).getAdapter().getCount());

		// a group the server no longer has, and a group left before its pictures come
		HttpServerUtil.saveServerUrl(context(), serverUrl());
		ListView groups = openGallery();
		((TukuGroup) groups.getAdapter().getItem(0)).moreUrl = serverUrl() + "/hairs/type/nosuch/";
		groups.performItemClick(null, 0, 0);
		// The loading dialog appears with the tap; its closing marks that the request has ended.
		final AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !loading.isShowing());
		groups.performItemClick(null, 1, 1);
		final AlertDialog leftLoading = ShadowAlertDialog.getLatestAlertDialog();
		// The fragment is removed while the second group's pictures are still loading.
		mMain.getSupportFragmentManager().beginTransaction().remove(mMain.mTukuFragment).commitNow();
		waitFor(() -> !leftLoading.isShowing());
		// Neither the failed nor the abandoned request may start the grid.
		assertNull(shadowOf(mMain).getNextStartedActivity());
	}

	@Test
	public void detailPagerAdapterShowsPagesAndLetsFarOnesGo() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		host.setContentView(pager);
		ArrayList<TukuDetailItem> items = new ArrayList<TukuDetailItem>();
		for (int i = 0; i < 4; i++) {
			TukuDetailItem item = new TukuDetailItem();
			item.id = "20" + i;
			items.add(item);
		}
		pager.setAdapter(new TukuDetailPagerAdapter(host, items));
		layout(host);
		// With four pages the pager keeps only the current page and its neighbour: at page 0 that
		// is pages 0 and 1, and at page 3 pages 2 and 3, so two children each time.
		assertEquals(2, pager.getChildCount());
		pager.setCurrentItem(3, false);
		layout(host);
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void commentIsRefusedWhenEmptyAndShownWhenPostedOnBothDetailPages() throws Exception {
		// Group 2, cell 7.
		TukuDetailSlideActivity slide = openPicture(openGallery(), 2, 7);
		commentOn(page(slide));
		// the photo match's page has the same controls
		commentOn(photoMatchPage(TukuDetailSlideActivity.mTukuList.get(3)));
	}

	private static void commentOn(View page) {
		EditText box = (EditText) page.findViewById(R.id.commitinput);
		ListView comments = (ListView) page.findViewById(R.id.commentlist);
		// Before the first comment the list may have no adapter yet.
		int before = comments.getAdapter() == null ? 0 : comments.getAdapter().getCount();
		// Spaces only count as empty and must be refused with a toast.
		box.setText("   ");
		page.findViewById(R.id.comment).performClick();
		assertEquals("请输入评论的内容", ShadowToast.getTextOfLatestToast());

		box.setText("这款很好看");
		page.findViewById(R.id.comment).performClick();
		// Lets the posted comment reach the list before it is counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before + 1, comments.getAdapter().getCount());
		// The newest comment comes first, and the input box is emptied after posting.
		assertEquals("这款很好看", comments.getAdapter().getItem(0));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void shareHandsMergedPictureAndPrompt() throws Exception {
		TukuDetailSlideActivity slide = openPicture(openGallery(), 3, 2);
		// Compared by identity, since a share hands over a new media object.
		final UMImage before = mShare.getLastShareMedia();
		page(slide).findViewById(R.id.share).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mShare.getLastShareMedia() != before;
			}
		});
		assertEquals(slide.getString(R.string.share_prompt), mShare.getLastShareContent());
		Bitmap shared = mShare.getLastShareMedia().getBitmap();
		// The shared image for a gallery picture is 360x480.
		assertEquals(360, shared.getWidth());
		assertEquals(480, shared.getHeight());

		// the photo match's page shares the loaded picture beside the uploaded photo
		App.mUploadBitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
		View page = photoMatchPage(TukuDetailSlideActivity.mTukuList.get(5));
		final ImageView img = (ImageView) page.findViewById(R.id.img);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The picture counts as loaded once its bitmap is 360 wide.
				return img.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 360;
			}
		});
		page.findViewById(R.id.share).performClick();
		shared = mShare.getLastShareMedia().getBitmap();
		// With the uploaded photo set the share is 720x480: two 360-wide images side by side; the
		// 90x120 photo has the same 3:4 shape as 360x480.
		assertEquals(720, shared.getWidth());
		assertEquals(480, shared.getHeight());
	}

	@Test
	public void collectSavesAndUncollectRemoves() throws Exception {
		TukuDetailSlideActivity slide = openPicture(openGallery(), 0, 8);
		TukuDetailItem item = picture(slide);
		CheckBox collect = (CheckBox) page(slide).findViewById(R.id.shoucang);
		// Collections are looked up by the picture's url.
		ShouCangManager store = ShouCangManager.getInstance(slide);
		collect.performClick();
		assertTrue(store.isHaveFaxing(item.url));
		ShouCangItem saved = null;
		// Scans all collected rows for the one with this url, to check what was stored with it.
		for (ShouCangItem row : store.queryFaxingShoucang()) {
			if (row.url.equals(item.url)) {
				saved = row;
			}
		}
		assertNotNull(saved);
		assertEquals(item.id, saved.imgId);
		assertEquals(item.thumbnail, saved.thumbnail);
		// A second click on the same box removes the entry again.
		collect.performClick();
		assertFalse(store.isHaveFaxing(item.url));
	}
}
