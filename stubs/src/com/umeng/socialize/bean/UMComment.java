// Stand-in for the Umeng socialize SDK: one comment.
package com.umeng.socialize.bean;

public class UMComment {
	public String mText;
}
