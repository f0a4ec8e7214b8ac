/*
 * A Volley image cache backed by an LRU map keyed by url; each instance has its own map.
 */
package me.elverex.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keeps decoded images in memory, up to 4 MB.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	/**
	 * The limit counts bytes because sizeOf returns each bitmap's byte count: a 400 by 400
	 * ARGB_8888 bitmap takes 640,000 bytes, so six of them fit.
	 */
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
