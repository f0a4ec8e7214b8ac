// Stand-in for the Umeng socialize SDK: the signed-in user; mLoginAccount is null when nobody is signed in.
package com.umeng.socialize.bean;

public class SocializeUser {
	public LoginAccount mLoginAccount;
}
