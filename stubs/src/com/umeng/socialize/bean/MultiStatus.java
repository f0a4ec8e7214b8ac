// Stand-in for the Umeng socialize SDK: result of a post.
package com.umeng.socialize.bean;

public class MultiStatus {
	public final int mStCode;

	public MultiStatus(int stCode) {
		mStCode = stCode;
	}
}
