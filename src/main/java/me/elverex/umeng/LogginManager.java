/*
 * Two static entry points into the Umeng social service, both bound to the SocializeCompent.DES
 * descriptor so they address the same entity. login opens the SDK's user-center screen.
 * getUserInfo fetches the account asynchronously and passes only the username and icon URL to the
 * caller's listener.
 */
package me.elverex.umeng;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class LogginManager {
	
	public static void login(Activity activity){
		UMSocialService  umService = UMServiceFactory.getUMSocialService(SocializeCompent.DES, RequestType.SOCIAL);
        umService.openUserCenter(activity, 17);
    }
	
	 public static void getUserInfo(Activity activity,OnUserInfoListen lister){
		 
		 UMSocialService  umService = UMServiceFactory.getUMSocialService(SocializeCompent.DES, RequestType.SOCIAL);
		 umService.getUserInfo(activity, new SocializeListeners.FetchUserListener() {

			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeUser socializeUser) {
				// The listener is called only when both the user and its login account are
				// present. On any other result, including a failed fetch, nothing is reported, so
				// callers must not wait on it.
				if(socializeUser != null  && socializeUser.mLoginAccount != null){
					lister.onUserinfo(socializeUser.mLoginAccount.getUserName(),socializeUser.mLoginAccount.getAccountIconUrl());
				}
				
			}});
		 
		 
	 }
	 
	 public static interface OnUserInfoListen{
		 public void onUserinfo(String username,String iconUrl);
	 }
}
