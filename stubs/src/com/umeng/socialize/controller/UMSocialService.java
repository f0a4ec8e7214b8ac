// Stand-in for the Umeng socialize SDK: keeps likes, comments and the last share of one descriptor in memory;
// no account is signed in. Callbacks run at once on the caller's thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private static final int OK = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity;
	/** Newest first. */
	private final List<UMComment> mComments = new ArrayList<UMComment>();
	private String mShareContent;
	private UMImage mShareMedia;
	private String mLastShareContent;
	private UMImage mLastShareMedia;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public SocializeEntity getEntity() {
		return mEntity;
	}

	public synchronized void setShareContent(String content) {
		mShareContent = content;
	}

	public synchronized void setShareMedia(UMImage media) {
		mShareMedia = media;
	}

	public synchronized void openShare(Activity activity, boolean forceSso) {
		mLastShareContent = mShareContent;
		mLastShareMedia = mShareMedia;
		Log.i(TAG, "share [" + mEntity.getDescriptor() + "] " + mShareContent
				+ (mShareMedia != null ? " + image" : ""));
	}

	public synchronized String getLastShareContent() {
		return mLastShareContent;
	}

	public synchronized UMImage getLastShareMedia() {
		return mLastShareMedia;
	}

	public void likeChange(Context context, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		mEntity.toggleLike();
		listener.onComplete(OK, mEntity);
	}

	public void postComment(Context context, UMComment comment, SocializeListeners.MulStatusListener listener) {
		listener.onStart();
		synchronized (this) {
			mComments.add(0, comment);
		}
		listener.onComplete(new MultiStatus(OK), OK, mEntity);
	}

	public void getComments(Context context, SocializeListeners.FetchCommetsListener listener, long sinceTime) {
		listener.onStart();
		List<UMComment> comments;
		synchronized (this) {
			comments = new ArrayList<UMComment>(mComments);
		}
		listener.onComplete(OK, comments, mEntity);
	}

	public void getUserInfo(Activity activity, SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		listener.onComplete(OK, new SocializeUser());
	}

	public void openUserCenter(Activity activity, int options) {
		Log.i(TAG, "openUserCenter " + options + " (no account service)");
	}
}
