/*
 * A plain holder for a login session: expiry and session id strings, plus a nested user record
 * that the constructor always creates.
 */
package me.elverex.user;

public class UserInfo {
	
	public static class User{
		public String username;
		public String email;
	}
	
	public String outdate;
	public String sessionid;
	
	public User user;
	
	public UserInfo(){
		user = new User();
	}
}
