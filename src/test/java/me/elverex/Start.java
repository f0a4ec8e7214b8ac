package me.elverex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;

import me.elverex.ui.FirstShowActivity;

/**
 * The start command (see README): the host's part only. It starts the backend stand-in, points
 * the app at it through the app's setting, launches FirstShowActivity, taps through the guide into
 * MainActivity, prints what the main screen shows and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + serverUrl());
		FirstShowActivity guide = Robolectric.buildActivity(FirstShowActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		System.out.println("guide pages: " + pages.getAdapter().getCount());
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.img).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		final Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		final View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// lets the news tabs and their first page come in from the server
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			// Volley hands pictures over in batches 100 ms apart
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View guideOverlay = main.findViewById(R.id.guide);
		if (guideOverlay.getVisibility() == View.VISIBLE) {
			// a first-run user taps the guide overlay away
			guideOverlay.performClick();
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		System.out.println("main screen (" + main.getClass().getSimpleName() + "):");
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote target/main-screen.png");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (RuntimeException e) {
			// an id made at run time has no name
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
