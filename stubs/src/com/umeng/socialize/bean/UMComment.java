// Stand-in for the Umeng socialize SDK: one comment.
package com.umeng.socialize.bean;

public class UMComment {
	public String mText;
	/** Post time in milliseconds, set when the comment is posted. */
	public long mDt;
}
