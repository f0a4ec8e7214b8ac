package me.elverex.ui.fragment.elverex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera or the picture picker from the activity, whose onActivityResult hands the
 * result on to ElverexFragment.
 */
public class ImageGetUtil {

	public static String getImageFromCameraNew(Activity activity, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, ElverexFragment.RESULT_FROM_CAMERA);
		return path;
	}

	public static void getImageFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, ElverexFragment.RESULT_FROM_GALLERY);
	}
}
