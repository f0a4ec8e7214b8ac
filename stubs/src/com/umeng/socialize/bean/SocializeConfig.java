// Stand-in for the Umeng socialize SDK: share panel setup. There is no share panel here, so the
// platform set-up calls only keep the titles they are given.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeConfig {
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

	public WXPlatform supportWXPlatform(Context context, String appId, String url) {
		return mWX;
	}

	public WXPlatform supportWXCirclePlatform(Context context, String appId, String url) {
		return mCircle;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
