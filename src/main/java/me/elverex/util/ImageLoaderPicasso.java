/*
 * Wraps Picasso loads: one blocking fetch that returns a bitmap, and two that fill an ImageView in
 * the background and show a placeholder until the picture arrives.
 */
package me.elverex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import me.elverex.App;
import me.elverex.R;

public class ImageLoaderPicasso {

	/**
	 * Blocks, so it is called off the main thread. Null when the picture can't be had.
	 */
	public static Bitmap getDetailImage(Context context, String url) {
		try {
			return Picasso.with(context).load(url).get();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void LoadSubImage(Context context, String url, ImageView view) {
		// Scaled to App.subWidth by App.subHeight and cropped from the centre; Picasso's
		// centerCrop needs that resize.
		Picasso.with(context).load(url).placeholder(R.drawable.img_default_middle)
				.resize(App.subWidth, App.subHeight).centerCrop().into(view);
	}

	public static void LoadDetailImage(Context context, String url, ImageView view) {
		// Loaded at the picture's own size.
		Picasso.with(context).load(url).placeholder(R.drawable.img_default_big).into(view);
	}
}
