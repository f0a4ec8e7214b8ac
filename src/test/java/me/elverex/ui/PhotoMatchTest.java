/*
 * Robolectric tests that drive the photo match page of MainActivity: a generated JPEG is handed
 * back as a camera or gallery result, the test waits until the three result images change, then
 * follows a result into the grid and pager activities, checks the favour counts and the standalone
 * detail grid fragment. openMatchPage must run first in each flow, because it registers the media
 * provider and sets the shared field main, which every other helper reads. MediaStandIn turns
 * written files into content Uris and back into paths, so the app and the test agree on where a
 * photo lives.
 */
package me.elverex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.elverex.App;
import me.elverex.AppTestBase;
import me.elverex.R;
import me.elverex.faxing.FaxingDetailGridViewFragment;
import me.elverex.protocol.FaxingAgent.FaxingDetailItem;
import me.elverex.ui.fragment.MainActivity;

/** Photo match, its result details, likes and the detail grid fragment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMatchTest extends AppTestBase {
	/**
	 * Set by each openMatchPage call; a second call replaces it with a newly built activity.
	 */
	private MainActivity main;

	/** The host's media store: scan_file gives a file its content Uri, which answers the DATA column. */
	public static class MediaStandIn extends ContentProvider {
		private final ArrayList<String> files = new ArrayList<String>();
		@Override public boolean onCreate() { return true; }
		/**
		 * Each call appends the path and answers with a Uri ending in the new list size: the first
		 * file becomes .../media/1, the second .../media/2.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			files.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}
		/**
		 * The last path segment picks the row: segment 2 returns the second recorded path, while a
		 * segment past the list, such as 999, gives a cursor with the column but no rows.
		 */
		@Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			int n = Integer.parseInt(uri.getLastPathSegment());
			if (n <= files.size()) {
				c.addRow(new Object[] { files.get(n - 1) });
			}
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Reads the DATA column of the first row for the given Uri, which with MediaStandIn is the
	 * file path recorded for that number.
	 */
	private String pathOf(Uri uri) {
		Cursor c = context().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		return path;
	}

	/**
	 * The provider is registered under the authority "media" before the activity is built, so the
	 * Uris the app creates resolve through MediaStandIn. Idling the main looper lets the page
	 * switch finish before the fragment's view is read.
	 */
	private View openMatchPage() {
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showflash", false)).setup().get();
		main.findViewById(R.id.zipaiimg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.mElverexFragment.getView();
	}

	/** Taps camera or gallery and hands back a 640x480 JPEG as the device would. */
	private void handBackPhoto(View page, int button, String name, boolean rotate90) throws Exception {
		// The click must start exactly one activity, since the next started intent is taken as the
		// request that gets answered.
		page.findViewById(button).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		Intent result = null;
		File file;
		// For the camera, the photo has to be written to the path behind the Uri the app put in
		// EXTRA_OUTPUT, and the result intent stays null, as a camera writing to EXTRA_OUTPUT
		// returns. The name argument is used only for gallery picks.
		if (button == R.id.camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			file = new File(pathOf((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			file = new File(context().getCacheDir(), name);
		}
		// The bytes are always JPEG, whatever extension the name carries.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff886644);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Only the EXIF orientation tag changes; the pixels stay 640x480, so any turn the app
		// applies comes from reading the tag.
		if (rotate90) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
			exif.saveAttributes();
		}
		// A gallery result carries the file's content Uri as its data, obtained by scanning the
		// file through the content resolver.
		if (button == R.id.gallery) {
			result = new Intent().setData(MediaStore.scanFile(context().getContentResolver(), file));
		}
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
	}

	/**
	 * Returns null when the view holds no BitmapDrawable, so callers compare bitmaps by identity
	 * and may compare nulls.
	 */
	private static Bitmap shown(View page, int id) {
		Drawable d = ((ImageView) page.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Hands back a photo and waits until the three result circles show new pictures. */
	private void matchPhoto(final View page, int button, boolean rotate90) throws Exception {
		final int[] ids = { R.id.result1, R.id.result2, R.id.result3 };
		final Bitmap[] before = new Bitmap[3];
		for (int i = 0; i < 3; i++) {
			before[i] = shown(page, ids[i]);
		}
		handBackPhoto(page, button, "picked.jpg", rotate90);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < 3; i++) {
					// Any circle still showing the bitmap it had before the photo keeps the wait
					// going.
					if (shown(page, ids[i]) == before[i]) {
						return false;
					}
				}
				return true;
			}
		});
		// Equal width and height is the test's check that each result was cropped to a circle.
		for (int id : ids) {
			assertEquals("result is a circle", shown(page, id).getWidth(), shown(page, id).getHeight());
		}
	}

	/**
	 * Polls for the next started activity, which is consumed once read; the one-slot array lets
	 * the callback hand the intent back.
	 */
	private Intent waitForStarted(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	@Test
	public void cameraAndGalleryPhotosAreShownScaledRotatedAndMatched() throws Exception {
		View page = openMatchPage();
		// a 640x480 photo on a 320x470 screen decodes at 1/4; the gallery one carries a rotate-90 tag
		matchPhoto(page, R.id.camera, false);
		Bitmap camera = shown(page, R.id.head);
		matchPhoto(page, R.id.gallery, true);
		Bitmap gallery = shown(page, R.id.head);
		// 640x480 at one quarter is 160x120; the rotate-90 tag on the gallery photo swaps the
		// sides to 120x160.
		assertEquals("160x120 then 120x160", camera.getWidth() + "x" + camera.getHeight()
				+ " then " + gallery.getWidth() + "x" + gallery.getHeight());
		// The last photo shown in the head view is the same bitmap object kept for upload.
		assertSame(gallery, App.mUploadBitmap);
	}

	@Test
	public void uploadTheServerRefusesShowsErrorDialog() throws Exception {
		// The ".gif" name is the only difference from an accepted pick; the dialog is expected to
		// name it.
		View page = openMatchPage();
		Bitmap defaultResult = shown(page, R.id.result1);
		handBackPhoto(page, R.id.gallery, "picked.gif", false);
		// The picked photo appears in the head view before the server answers.
		assertSame(App.mUploadBitmap, shown(page, R.id.head));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains("gif");
			}
		});
		// After the refusal the first result still holds the bitmap it had before the pick.
		assertSame(defaultResult, shown(page, R.id.result1));
	}

	private void leaveMatchPage() {
		main.getSupportFragmentManager().beginTransaction().remove(main.mElverexFragment).commitNow();
	}

	/**
	 * Leaving the page while a request is open must neither show a later dialog nor start an
	 * activity.
	 */
	@Test
	public void pickWithoutFileOrLeavingMidRequestShowsAndOpensNothing() throws Exception {
		View page = openMatchPage();
		// a pick the media store has no file for
		page.findViewById(R.id.gallery).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		Bitmap head = shown(page, R.id.head);
		// Uri number 999 has no recorded file, so the media query returns no row and the head
		// picture must stay as it was.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/999")));
		assertSame(head, shown(page, R.id.head));

		// a refused upload, then a result's pictures, each left before the answer comes
		handBackPhoto(page, R.id.gallery, "left.gif", false);
		// Taken right after the pick, this is the dialog shown while the refused upload is in
		// flight.
		final AlertDialog upload = ShadowAlertDialog.getLatestAlertDialog();
		leaveMatchPage();
		waitFor(() -> !upload.isShowing());
		// No newer dialog appeared after leaving, so the refusal's error dialog was never shown.
		assertSame(upload, ShadowAlertDialog.getLatestAlertDialog());
		// The match page is opened again, and main is rebuilt, for the second case.
		page = openMatchPage();
		matchPhoto(page, R.id.camera, false);
		page.findViewById(R.id.result2).performClick();
		final AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		leaveMatchPage();
		waitFor(() -> !detail.isShowing());
		// The result tap started nothing, since its answer arrived after the page was removed.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void resultOpensGridThenPagerAndBackReturnsPosition() throws Exception {
		View page = openMatchPage();
		matchPhoto(page, R.id.camera, false);
		page.findViewById(R.id.result2).performClick();
		Intent toGrid = waitForStarted(main);
		assertEquals(FaxingThumbnailDetailActivity.class.getName(), toGrid.getComponent().getClassName());
		// The grid is built from the intent the match page started, so its data comes only from
		// that intent's extras.
		FaxingThumbnailDetailActivity grid = Robolectric.buildActivity(FaxingThumbnailDetailActivity.class, toGrid).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(9, cells.getAdapter().getCount());

		// Clicking cell 1 must open the pager on the same position.
		cells.performItemClick(cells.getChildAt(1), 1, 1);
		Intent toPager = shadowOf(grid).getNextStartedActivity();
		FaxingDetailActivity pager = Robolectric.buildActivity(FaxingDetailActivity.class, toPager).setup().get();
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewpager);
		assertEquals(1, pages.getCurrentItem());
		String id = grid.mFaxingList.get(1).id;
		// The page label counts from 1: item 1 of 9 reads "2/9".
		assertEquals("2/9", pageFragment(pager, id).getArguments().getString("page"));

		// Paging to item 6 and going back must hand position 6 to the grid through the pager's
		// result.
		pages.setCurrentItem(6, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.onBackPressed();
		assertTrue(pager.isFinishing());
		// The pager's result code and intent are delivered by hand, since the two activities are
		// built separately.
		shadowOf(grid).receiveResult(toPager, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		// The grid scrolls after the result arrives, so the looper runs for 100 ms before the
		// position is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(6, grid.mPosition);
		assertTrue("returned cell on screen", cells.getFirstVisiblePosition() <= 6 && 6 <= cells.getLastVisiblePosition());
	}

	/**
	 * Matches pages by the id of the FaxingDetailItem stored under "resId" in their arguments,
	 * skipping null entries, and fails the test when no page matches.
	 */
	private static Fragment pageFragment(FragmentActivity pager, String itemId) {
		for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
			if (f != null && ((FaxingDetailItem) f.getArguments().getSerializable("resId")).id.equals(itemId)) {
				return f;
			}
		}
		throw new AssertionError("no page for " + itemId);
	}

	@Test
	public void heartAndLikeButtonRaiseTheFavourCount() throws Exception {
		View page = openMatchPage();
		matchPhoto(page, R.id.camera, false);
		page.findViewById(R.id.result3).performClick();
		Intent toGrid = waitForStarted(main);
		FaxingThumbnailDetailActivity grid = Robolectric.buildActivity(FaxingThumbnailDetailActivity.class, toGrid).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// The cell's item object is checked afterwards, so the heart must raise the count on that
		// shared object as well as in its label.
		final FaxingDetailItem item = grid.mFaxingList.get(0);
		final int start = item.favor_count;
		final TextView lovetimes = (TextView) cells.getChildAt(0).findViewById(R.id.lovetimes);
		assertEquals(String.valueOf(start), lovetimes.getText().toString());

		cells.getChildAt(0).findViewById(R.id.lovelayout).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lovetimes.getText().toString().equals(String.valueOf(start + 1));
			}
		});
		assertEquals(start + 1, item.favor_count);

		// The pager opened from cell 0 must show the already raised count, start + 1.
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		FaxingDetailActivity pager = Robolectric.buildActivity(FaxingDetailActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();
		final TextView like = (TextView) pageFragment(pager, item.id).getView().findViewById(R.id.like);
		assertEquals(String.valueOf(start + 1), like.getText().toString());
		like.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return like.getText().toString().equals(String.valueOf(start + 2));
			}
		});
		// The like in the pager writes to the static list FaxingDetailActivity keeps.
		assertEquals(start + 2, FaxingDetailActivity.mFaxingList.get(0).favor_count);

		// the server's next list of the same group carries the count
		page.findViewById(R.id.result3).performClick();
		ArrayList<?> again = (ArrayList<?>) waitForStarted(main).getSerializableExtra("detail");
		FaxingDetailItem listed = (FaxingDetailItem) again.get(0);
		assertEquals(item.id, listed.id);
		assertEquals(start + 2, listed.favor_count);
	}

	@Test
	public void detailGridFragmentShowsTheDetailList() throws Exception {
		ArrayList<FaxingDetailItem> list = new ArrayList<FaxingDetailItem>();
		for (String id : new String[] { "401", "402", "403" }) {
			FaxingDetailItem item = new FaxingDetailItem();
			item.id = id;
			item.thumbnail = "/img/thumb/" + id + ".png";
			list.add(item);
		}
		ArrayList<FaxingDetailItem> saved = FaxingDetailActivity.mFaxingList;
		FaxingDetailActivity.mFaxingList = list;
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			host.getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FaxingDetailGridViewFragment()).commitNow();
			shadowOf(Looper.getMainLooper()).idle();
			final GridView grid = (GridView) host.findViewById(R.id.gridview);
			assertEquals(3, grid.getAdapter().getCount());
			// All three cells are laid out at once, so each can be read by child index.
			assertEquals(3, grid.getChildCount());
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (int i = 0; i < 3; i++) {
						Drawable d = ((ImageView) grid.getChildAt(i).findViewById(R.id.img)).getDrawable();
						// Each cell's image must end up decoded at App.subWidth by App.subHeight.
						if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != App.subWidth
								|| ((BitmapDrawable) d).getBitmap().getHeight() != App.subHeight) {
							return false;
						}
					}
					return true;
				}
			});
		} finally {
			FaxingDetailActivity.mFaxingList = saved;
		}
	}
}
