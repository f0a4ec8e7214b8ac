/*
 * Creates alert dialogs without showing them; the caller calls show and, for the loading dialog,
 * also dismiss.
 */
package me.elverex.util;

import android.app.AlertDialog;
import android.content.Context;

import me.elverex.R;

/**
 * Builds the dialogs; the callers show them.
 */
public class DialogUtil {

	public static AlertDialog showLoadingDialog(Context context) {
		// Not cancelable, so back does not close it; the caller must dismiss it.
		return new AlertDialog.Builder(context).setMessage("正在加载...").setCancelable(false).create();
	}

	public static AlertDialog showErrorDialog(Context context, int resId) {
		return showErrorDialog(context, context.getString(resId));
	}

	public static AlertDialog showErrorDialog(Context context, String message) {
		// The OK button has no listener, so it only closes the dialog.
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).create();
	}
}
