// Stand-in for the Umeng socialize SDK: share panel setup; it only records the platforms.
package com.umeng.socialize.bean;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {
	private final EnumSet<SHARE_MEDIA> mAdded = EnumSet.noneOf(SHARE_MEDIA.class);
	private final EnumSet<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);
	private final WXPlatform mWX = new WXPlatform();
	private final WXPlatform mCircle = new WXPlatform();

	public static class WXPlatform {
		public String mTitle;

		public void setWXTitle(String title) {
			mTitle = title;
		}

		public void setCircleTitle(String title) {
			mTitle = title;
		}
	}

	public synchronized WXPlatform supportWXPlatform(Context context, String appId, String url) {
		mAdded.add(SHARE_MEDIA.WEIXIN);
		return mWX;
	}

	public synchronized WXPlatform supportWXCirclePlatform(Context context, String appId, String url) {
		mAdded.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		return mCircle;
	}

	public synchronized void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA p : platforms) {
			mRemoved.add(p);
		}
	}

	public synchronized Set<SHARE_MEDIA> getAddedPlatforms() {
		return EnumSet.copyOf(mAdded);
	}

	public synchronized Set<SHARE_MEDIA> getRemovedPlatforms() {
		return EnumSet.copyOf(mRemoved);
	}
}
