/*
 * Shows a ViewPager of seven ZixunItemLayout pages and, on every resume, posts a JSON request to
 * the tab-list endpoint through a shared Volley queue. A reply whose status is not 1 has its
 * server message shown as a toast. A network error is logged and shown as a fixed toast. A
 * successful reply is not read any further, so the pager content does not depend on the request.
 */
package me.elverex.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.fragment.zixun2.ZixunTagData;
import me.elverex.util.LogEx;
import me.elverex.util.MyVolley;
import me.elverex.widget.ZixunItemLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunActivity extends Activity{
	
	
	
	
	private ZixunTagData mZixunData;
	/**
	 * Built once per instance from HttpServerUtil.HTTP_SERVER when the activity object is created;
	 * it is public and not final, so a caller could change it before getTagList runs.
	 */
	public String TAG_URL = HttpServerUtil.HTTP_SERVER + "/zixun/tablist/" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager is created in code rather than inflated, so it is the whole content view and
		// has no id.
		ViewPager viewpager = new ViewPager(this);
		PagerAdapter adapter = new MyPagerAdapter();
		setContentView(viewpager);
		viewpager.setAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back to this screen posts the request again on the app's
		// one RequestQueue.
		getTagList();
	}
	
	
	public void getTagList(){
		
		RequestQueue rq = MyVolley.getRequestQueue(this);
		
		JSONObject jsonRequest = new JSONObject();
        // The catch only logs; with non-null keys and string values these puts do not throw, so
        // the body always carries all four fields.
        try {
            jsonRequest.put("tab_version", "0.0.1");
            jsonRequest.put("platform", "2");
            jsonRequest.put("versionCode", "28");
            jsonRequest.put("versionName", "1.1.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        LogEx.d("ZixunActivity", jsonRequest.toString());
		
		// Sends jsonRequest as the POST body; Volley delivers both listeners on the main thread,
		// which is why they can show toasts directly.
		JsonObjectRequest jrequest = new JsonObjectRequest(
				Method.POST, 
				TAG_URL, 
				jsonRequest, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						
						// optInt returns 0 when "status" is missing, which also counts as failure.
						// For example {"message":"x"} shows "x", and optString gives "" when
						// "message" is missing.
						if(response != null){
							int status = response.optInt("status");
							if( 1 != status){
								String msg = response.optString("message");
								Toast.makeText(getApplicationContext(), msg , Toast.LENGTH_LONG).show();
							}
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errormsg) {
						LogEx.e("ZixunActivity", errormsg.toString());
						Toast.makeText(getApplicationContext(), "网络出现问题,请稍后再试.", Toast.LENGTH_LONG).show();
					}
				});
		
		rq.add(jrequest);
	}
	
	
	/**
	 * Each page is a fresh ZixunItemLayout returned as its own key object, so isViewFromObject is
	 * an identity check and destroyItem can cast the key back to the View it removes.
	 */
	private class MyPagerAdapter extends PagerAdapter{


		@Override
		public int getCount() {
			// Fixed page count, independent of any tab data the request returns.
			return 7;
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZixunItemLayout zixun = new ZixunItemLayout(ZixunActivity.this);
			container.addView(zixun);
			return zixun;
		}
		
	}
	
	
	public static interface TabCallback{
		public boolean getNewVersionTab();
		public void saveNewVersionTab();
		public boolean initTab();
	}
	
	public static interface TabCallbackd{
		
	}
}
