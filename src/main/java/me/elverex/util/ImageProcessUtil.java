package me.elverex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageProcessUtil {

	/**
	 * The bitmap as JPEG, base64 encoded on one line.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The text after the last dot of the file name, e.g. "jpg"; empty when there is none.
	 */
	public static String getExtensionName(String filename) {
		if (filename != null) {
			int dot = filename.lastIndexOf('.');
			if (dot > -1) {
				return filename.substring(dot + 1);
			}
		}
		return "";
	}

	/**
	 * Puts the two pictures side by side at the same height. Either may be null, and then the other
	 * one is returned.
	 */
	public static Bitmap mergeBitmap(Bitmap first, Bitmap second) {
		if (first == null || second == null) {
			return first != null ? first : second;
		}
		int height = Math.max(first.getHeight(), second.getHeight());
		int firstWidth = first.getWidth() * height / first.getHeight();
		int secondWidth = second.getWidth() * height / second.getHeight();
		Bitmap merged = Bitmap.createBitmap(firstWidth + secondWidth, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(merged);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(Bitmap.createScaledBitmap(first, firstWidth, height, true), 0, 0, null);
		canvas.drawBitmap(Bitmap.createScaledBitmap(second, secondWidth, height, true), firstWidth, 0, null);
		return merged;
	}
}
