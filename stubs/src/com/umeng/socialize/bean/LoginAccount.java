// Stand-in for the Umeng socialize SDK: a signed-in account's name and avatar.
package com.umeng.socialize.bean;

public class LoginAccount {
	private final String mUserName;
	private final String mIconUrl;

	public LoginAccount(String userName, String iconUrl) {
		mUserName = userName;
		mIconUrl = iconUrl;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getAccountIconUrl() {
		return mIconUrl;
	}
}
