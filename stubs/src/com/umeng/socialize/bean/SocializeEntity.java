// Stand-in for the Umeng socialize SDK: like state of one descriptor, kept in memory.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String mDescriptor;
	private int mLikeCount;
	private LIKESTATUS mLikeStatus = LIKESTATUS.UNLIKE;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	public String getDescriptor() {
		return mDescriptor;
	}

	public synchronized int getLikeCount() {
		return mLikeCount;
	}

	public synchronized LIKESTATUS getLikeStatus() {
		return mLikeStatus;
	}

	/** Likes if not liked, unlikes otherwise, and moves the count with it. */
	public synchronized void toggleLike() {
		if (mLikeStatus == LIKESTATUS.LIKE) {
			mLikeStatus = LIKESTATUS.UNLIKE;
			mLikeCount--;
		} else {
			mLikeStatus = LIKESTATUS.LIKE;
			mLikeCount++;
		}
	}
}
