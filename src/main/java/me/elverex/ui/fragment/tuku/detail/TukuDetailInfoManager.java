/*
 * Lazily created shared instance: getInstance builds it on the first call and returns that same
 * object on every later call.
 */
package me.elverex.ui.fragment.tuku.detail;

public class TukuDetailInfoManager {
	private static TukuDetailInfoManager mInstance = null;
	private String TAG = "TukuDetailInfoManager";
	
	private String tukuKey = null;
	private String url = null;
	
	public static TukuDetailInfoManager getInstance() {
		if(mInstance == null) {
			mInstance = new TukuDetailInfoManager ();
		}
		return mInstance;
	}
	
}
