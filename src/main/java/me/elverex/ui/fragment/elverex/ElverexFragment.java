/*
 * Lets the user take or pick a photo, shrinks and rotates it for display, uploads it and shows
 * three returned result thumbnails; tapping a thumbnail loads that result's detail list and opens
 * FaxingThumbnailDetailActivity. Control runs from onClick to a camera or gallery activity, back
 * through onActivityResult to setImageShow, which starts uploadImgAsync. That task's reply sets
 * mImageId and the three result items, which GetFaxingDetailTask reads, so result taps do nothing
 * until an upload has succeeded. onCreateView redraws the bitmap and result items from fields when
 * the view is rebuilt.
 */
package me.elverex.ui.fragment.elverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import me.elverex.App;
import me.elverex.R;
import me.elverex.protocol.FaxingAgent;
import me.elverex.ubc.UBC;
import me.elverex.ui.FaxingThumbnailDetailActivity;
import me.elverex.util.DialogUtil;
import me.elverex.util.LogEx;
import me.elverex.view.CircleImageView;

public class ElverexFragment extends Fragment implements View.OnClickListener {

	/**
	 * onActivityResult compares requestCode with these to choose between the camera and gallery
	 * paths.
	 */
	public static final int RESULT_FROM_CAMERA = 1;
	public static final int RESULT_FROM_GALLERY = 2;

	private ImageButton mBtnCamera;
	private ImageButton mBtnGallery;
	private ImageButton mBtnSumbit;
	private ImageView mHeadForeGroundView;
	/**
	 * Set on a camera click before the shot and on a gallery pick; read by setImageShow's bounds
	 * pass and by uploadImgAsync for the file extension.
	 */
	private String mPicturePath;
	private CircleImageView mImgViewUpload;
	private CircleImageView mImgViewResult1;
	private CircleImageView mImgViewResult2;
	private CircleImageView mImgViewResult3;
	/**
	 * Null until a photo has been decoded; onCreateView uses it to tell a fresh screen from one
	 * that already has an upload.
	 */
	private Bitmap mBmpUpload;
	private Bitmap mDefaultResultImg;

	private FaxingList.FaxingListItem mResultItem1;
	private FaxingList.FaxingListItem mResultItem2;
	private FaxingList.FaxingListItem mResultItem3;

	/**
	 * Stays empty until an upload reply is parsed, and is sent as the image id of every detail
	 * request.
	 */
	private String mImageId = "";
	/**
	 * Written by a result click before GetFaxingDetailTask runs, and read back when that task
	 * opens the detail activity.
	 */
	private String mTagId = "";

	/**
	 * Shared by both tasks, which dismiss it when they finish and clear the field.
	 */
	private AlertDialog mLoadingDialog = null;
	private AlertDialog mErrorDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ui_elverex, null);
		mBtnCamera = (ImageButton) v.findViewById(R.id.camera);
		mBtnGallery = (ImageButton) v.findViewById(R.id.gallery);
		mBtnCamera.setOnClickListener(this);
		mBtnGallery.setOnClickListener(this);
		mBtnSumbit = (ImageButton) v.findViewById(R.id.submit);
		mBtnSumbit.setOnClickListener(this);

		mImgViewUpload = (CircleImageView) v.findViewById(R.id.head);
		mHeadForeGroundView = (ImageView) v.findViewById(R.id.headlayout);
		mImgViewResult1 = (CircleImageView) v.findViewById(R.id.result1);
		mImgViewResult1.setOnClickListener(this);
		mImgViewResult2 = (CircleImageView) v.findViewById(R.id.result2);
		mImgViewResult2.setOnClickListener(this);
		mImgViewResult3 = (CircleImageView) v.findViewById(R.id.result3);
		mImgViewResult3.setOnClickListener(this);

		// A rebuilt view with an upload shows the photo again and reloads each result thumbnail,
		// falling back to the photo itself where no result has arrived.
		if (mBmpUpload == null) {
			mDefaultResultImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.result_default);
			mImgViewResult1.setImageBitmap(mDefaultResultImg);
			mImgViewResult2.setImageBitmap(mDefaultResultImg);
			mImgViewResult3.setImageBitmap(mDefaultResultImg);
		} else {
			mHeadForeGroundView
					.setImageResource(R.drawable.elverex_ui_head_foreground_norml);
			mImgViewUpload.setImageBitmap(mBmpUpload);

			if (mResultItem1 != null) {
				Picasso.with(getActivity()).load(mResultItem1.thumbnail)
						.setCircle().into(mImgViewResult1);
			} else {
				mImgViewResult1.setImageBitmap(mBmpUpload);
			}
			if (mResultItem2 != null) {
				Picasso.with(getActivity()).load(mResultItem2.thumbnail)
						.setCircle().into(mImgViewResult2);
			} else {
				mImgViewResult2.setImageBitmap(mBmpUpload);
			}

			if (mResultItem3 != null) {
				Picasso.with(getActivity()).load(mResultItem3.thumbnail)
						.setCircle().into(mImgViewResult3);
			} else {
				mImgViewResult3.setImageBitmap(mBmpUpload);
			}
		}
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// A cancelled camera or gallery activity leaves the current photo and results as they are.
		if (Activity.RESULT_OK == resultCode) {
			// The decode target is half the screen; a 1080x1920 screen gives dw 540 and dh 960.
			int dw = (getResources().getDisplayMetrics().widthPixels / 2);
			int dh = (getResources().getDisplayMetrics().heightPixels / 2);
			if (requestCode == RESULT_FROM_GALLERY) {
				if (null != data) {
					showgalleryImg(data, dw, dh);
				}
			}
			if (requestCode == RESULT_FROM_CAMERA) {
				// Uses the path chosen in onClick, then asks the media scanner to index the new
				// file.
				setImageShow(mPicturePath, dw, dh);
				scanMediaStore(getActivity(), mPicturePath);
			}
		}

	}

	/**
	 * Resolves the content Uri to a file path through the DATA column, reading the first row. A
	 * pick with no cursor, no row or no path shows and uploads nothing.
	 */
	private void showgalleryImg(Intent data, int dw, int dh) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getActivity().getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor == null) {
			return;
		}
		String path = null;
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			path = cursor.getString(columnIndex);
		}
		cursor.close();
		if (path != null) {
			mPicturePath = path;
			setImageShow(mPicturePath, dw, dh);
		}
	}

	private void setImageShow(String picturepath, int dw, int dh) {

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;

		// Reads mPicturePath, which is what every caller passes as picturepath; this pass fills in
		// only the size, not the pixels.
		BitmapFactory.decodeFile(mPicturePath, op); // 获取尺寸信息
		// 获取比例大小
		int wRatio = (int) Math.ceil(op.outWidth / (float) dw); // 如果有小数就加1
		int hRatio = (int) Math.ceil(op.outHeight / (float) dh); // 如果有小数就加1
		Log.v("Width Ratio:", wRatio + "");
		Log.v("Height Ratio:", hRatio + "");

		// 如果超出指定大小，则缩小相应的比例
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		Bitmap pic = BitmapFactory.decodeFile(picturepath, op);

		Matrix matrix = new Matrix();

		try {

			ExifInterface exif = new ExifInterface(picturepath);
			String orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A missing tag makes valueOf throw NumberFormatException, caught below, which leaves
			// the new matrix as identity and the image unrotated.
			int orientation = Integer.valueOf(orientationTag);
			if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
				matrix.setRotate(90.0f);
			} else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
				matrix.setRotate(180.0f);
			} else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
				matrix.setRotate(270.0f);
			} else {
				matrix.setRotate(0.0f);

			}
		} catch (IOException e) {
			e.printStackTrace();

		} catch (NumberFormatException e) {
			// no orientation tag in the image
			e.printStackTrace();
		}
		// A file that fails to decode gives null here, and nothing is shown or uploaded.
		if (pic != null) {

			// Applying the rotation here means both the upload and the preview get the upright
			// image; a 90 or 270 turn swaps width and height.
			mBmpUpload = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
					pic.getHeight(), matrix, true);
			// The task runs off the main thread and reads mPicturePath for the extension when it
			// runs.
			new uploadImgAsync().execute(mBmpUpload);

			mImgViewUpload.setImageBitmap(mBmpUpload);
			mHeadForeGroundView
					.setImageResource(R.drawable.elverex_ui_head_foreground_norml);

			// Also stored on the App instance, where other code can read the current upload.
			Application application = getActivity().getApplication();
			((App) application).mUploadBitmap = mBmpUpload;

		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.camera:
			// The timestamp gives each shot its own file; the path ImageGetUtil returns replaces
			// this one and is what onActivityResult later decodes.
			mPicturePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ "me.elverex"
					+ "/elverex_"
					+ System.currentTimeMillis() + ".jpg";
			mPicturePath = ImageGetUtil.getImageFromCameraNew(getActivity(),
					mPicturePath);
			UBC.statImageFromeClick(getActivity(), "camera");
			break;

		case R.id.gallery:
			UBC.statImageFromeClick(getActivity(), "gallery");

			ImageGetUtil.getImageFromGallery(getActivity());
			break;

		// Each result case acts only once the upload reply has filled its item, and sets mTagId
		// before starting the task because onPostExecute reads it.
		case R.id.result1:
			UBC.statMoJingClick(getActivity(), "result");

			if (mResultItem1 != null) {

				mTagId = mResultItem1.id;

				GetFaxingDetailTask task = new GetFaxingDetailTask();
				task.execute(mTagId, mResultItem1.title);

				LogEx.d("TTT", "mResultItem1.title : " + mResultItem1.title);
			}
			break;

		case R.id.result2:
			UBC.statMoJingClick(getActivity(), "result");

			if (mResultItem2 != null) {
				mTagId = mResultItem2.id;
				GetFaxingDetailTask task = new GetFaxingDetailTask();
				task.execute(mTagId, mResultItem2.title);

			}

			break;

		case R.id.result3:
			UBC.statMoJingClick(getActivity(), "result");

			if (mResultItem3 != null) {
				mTagId = mResultItem3.id;

				GetFaxingDetailTask task = new GetFaxingDetailTask();
				task.execute(mTagId, mResultItem3.title);

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Loads the detail list of a result and opens it in the thumbnail detail activity.
	 */
	private class GetFaxingDetailTask extends
			AsyncTask<String, Integer, FaxingAgent.FaxingDetailList> {

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
		 */
		private String title;

		@Override
		protected void onPostExecute(FaxingAgent.FaxingDetailList result) {
			super.onPostExecute(result);
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			// A null result only closes the dialog, with no message. Nothing opens once the
			// fragment has left its activity.
			if (result != null && getActivity() != null) {

				Intent intent = new Intent(getActivity(),
						FaxingThumbnailDetailActivity.class);
				// Only the list and image id come from the reply; the tag id and title are the
				// ones the tap supplied.
				intent.putExtra("detail", result.list);
				intent.putExtra("imageId", result.imgId);
				intent.putExtra("tagId", mTagId);
				intent.putExtra("title", title);
				getActivity().startActivity(intent);

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes a dialog still open from an earlier task before showing a new one.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			mLoadingDialog = DialogUtil.showLoadingDialog(getActivity());
			mLoadingDialog.show();
		}

		@Override
		protected FaxingAgent.FaxingDetailList doInBackground(String... params) {
			title = params[1];
			// params holds the tag id, then the title. This always asks for the first page of
			// 9 items for the last uploaded image.
			return ElverexAgent.requestFaxingDetail(mImageId,
					params[0], 0, 9);
		}
	}

	/**
	 * recommendation faxing list
	 */
	private class uploadImgAsync extends AsyncTask<Bitmap, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = DialogUtil.showLoadingDialog(getActivity());
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(Bitmap... bmp) {
			// bmp[0] is the rotated bitmap that setImageShow passed to execute.
			return ElverexAgent.uploadImageHeadBmp(bmp[0], mPicturePath);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogEx.d("TTT", "uploadImgAsync : onPostExecute");

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			// A fragment that has left its activity has nothing to show the result on.
			if (getActivity() == null) {
				return;
			}

			// A null result shows a generic error with no server text.
			if (result == null) {
				mErrorDialog = DialogUtil.showErrorDialog(getActivity(),
						R.string.dialog_error_no_message);
				if (mErrorDialog != null) {
					mErrorDialog.show();
				}
			} else {
				// A reply that is the server's message rather than JSON, or a list with fewer than
				// three items, throws inside this block; the catch then shows the raw reply text
				// as the error.
				try {
					Gson gson = new Gson();
					FaxingList faxingList = gson
							.fromJson(result, FaxingList.class);
					// Kept for detail requests; the three items drive both these thumbnails and
					// the result clicks.
					mImageId = faxingList.imgId;
					mResultItem1 = faxingList.list.get(0);
					mResultItem2 = faxingList.list.get(1);
					mResultItem3 = faxingList.list.get(2);

					Picasso.with(getActivity()).load(faxingList.list.get(0).thumbnail).setCircle()
							.into(mImgViewResult1);
					Picasso.with(getActivity()).load(faxingList.list.get(1).thumbnail).setCircle()
							.into(mImgViewResult2);
					Picasso.with(getActivity()).load(faxingList.list.get(2).thumbnail).setCircle()
							.into(mImgViewResult3);

				} catch (Exception e) {
					e.printStackTrace();
					mErrorDialog = DialogUtil
							.showErrorDialog(getActivity(), result);
					mErrorDialog.show();
				}
			}
		}
	}

	/**
	 * Broadcasts a scan request so the media store lists the new camera shot; a null path does
	 * nothing.
	 */
	public void scanMediaStore(Context context, String filepath) {

		if (filepath != null) {

			File file = new File(filepath);

			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);

		}
	}

}
