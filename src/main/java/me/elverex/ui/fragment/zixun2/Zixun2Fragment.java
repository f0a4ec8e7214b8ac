/*
 * Shows news tabs in a ViewPager with a TabPageIndicator, plus a button that opens a login or an
 * account popup. On view creation ReadInfoAsyncTask reads the tab JSON cached in the app's files
 * directory. If that JSON parses and carries a tab_version, the tabs show at once and
 * getTagListNoUpdate only refreshes the cache. Otherwise getTagList fetches the tabs and shows
 * them. Each server response with status 1 is written back to the cache by SaveInfoAsyncTask. The
 * button's icon and popup follow the global ElverexConfig.userInfo, which SendUserLogout clears.
 */
package me.elverex.ui.fragment.zixun2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.elverex.R;
import me.elverex.ElverexConfig;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.user.UserActivity;
import me.elverex.user.UserInfoUtil;
import me.elverex.util.LogEx;
import me.elverex.util.MyVolley;
import me.elverex.util.PhoneInfoStateUtil;
import me.elverex.widget.ZixunItemLayout;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Zixun2Fragment extends Fragment {
	private String TAG = "Zixun2Fragment";
	private TabPageIndicator mTabPageIndicator;
	private ViewPager mViewPager;
	private ZixunPagerAdapter mAdapter;
	/**
	 * This object is replaced whole by the cache read or by the server response, and the pager
	 * adapter reads tabs from whichever instance is current.
	 */
	private ZixunTagData mZixunData = new ZixunTagData();
	private ArrayList<ZixunItemLayout> mZixunList = new ArrayList<ZixunItemLayout>();
	/**
	 * Sent to the server as tab_version. Once the cached file parses, its own tab_version replaces
	 * this value, so later requests report the version the device already holds.
	 */
	private String mTagVersion = "0.1.1";
	/**
	 * Full path of the single cache file that both async tasks use. It is set in onCreate.
	 */
	private String mTagSavePath ;
	
	/**
	 * Both tab requests post to this endpoint.
	 */
	public String TAG_URL = HttpServerUtil.HTTP_SERVER + "/zixun/tablist/";
	
	private ImageView  mUserLogin ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// This is done in onCreate rather than in a field initializer because getActivity() only
		// returns the activity once the fragment is attached.
		File dir = getActivity().getFilesDir() ;
		mTagSavePath = dir.getAbsolutePath() +"/version";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zixun_2, null);
		mUserLogin = (ImageView) view.findViewById(R.id.login);
		mUserLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null sessionid is what counts as logged in, here and in changeUserState. A
				// userInfo without a session still gets the login popup.
				if (null != ElverexConfig.userInfo && null != ElverexConfig.userInfo.sessionid){
					getUserLogout();
				}else{
					getUserLogin();
				}
			}
		});
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mAdapter = new ZixunPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound only after the pager has its adapter, because
		// TabPageIndicator.setViewPager rejects a pager that has no adapter.
		mTabPageIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The outcome of the cache read decides which network request follows; see
		// ReadInfoAsyncTask.onPostExecute.
		ReadInfoAsyncTask read = new ReadInfoAsyncTask();
		read.execute();
		// Queued on the UI thread's message loop, so the icon is set after onCreateView has
		// returned the view.
		mUserLogin.post(new Runnable() {
			@Override
			public void run() {
				changeUserState();
			}
		});
		return view;
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// ElverexConfig.userInfo is global, so the login state is read again every time the fragment
		// resumes.
		changeUserState();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onStartAnimation() {

	}

	public void onEndAnimation() {

	}

	/**
	 * Fetches the tab list and shows it at once; this is used when no usable cache exists. On
	 * status 1 the data is also cached; any other status shows the server message.
	 */
	public void getTagList() {
		// The shared Volley queue delivers both listeners on the main thread, so they can touch
		// views and the adapter directly.
		RequestQueue rq = MyVolley.getRequestQueue(getActivity());
		JSONObject jsonRequest = new JSONObject();
		try {
			// The server gets the version the device holds, and platform is always sent as 2.
			jsonRequest.put("tab_version", mTagVersion);
			jsonRequest.put("platform", 2);
			jsonRequest.put("versionCode",
					PhoneInfoStateUtil.getVersionCode(getActivity()));
			jsonRequest.put("versionName",
					PhoneInfoStateUtil.getVersionName(getActivity()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogEx.d(TAG, jsonRequest.toString());
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.POST,
				TAG_URL, jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (null != response) {
							int status = response.optInt("status");
							if (1 == status) {
								// The same data object is used twice: it is parsed into tabs for
								// display and passed in string form to the cache writer.
								mZixunData = ZixunTagData.getZixunTag(response
										.optJSONObject("data"));
								new SaveInfoAsyncTask().execute(response.optString("data"));
								// The indicator keeps its own tab views, which are rebuilt only by
								// its own notifyDataSetChanged, so both calls are needed for new
								// titles to appear.
								mAdapter.notifyDataSetChanged();
								mTabPageIndicator.notifyDataSetChanged();
							} else if (getActivity() != null) {
								String msg = response.optString("message");
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errormsg) {
						LogEx.d(TAG, errormsg.toString());
						// Shown for every Volley error, including timeouts and non-2xx responses,
						// while the fragment is still in its activity.
						if (getActivity() != null) {
							Toast.makeText(getActivity(),
									"网络出现问题,请稍后再试.", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
		rq.add(jrequest);
	}
	/**
	 * Sends the same request as getTagList, but is used when cached tabs are already showing. A
	 * status 1 reply only rewrites the cache, so the changes appear the next time the cache is
	 * read. Errors and other statuses are ignored silently.
	 */
	public void getTagListNoUpdate() {
		RequestQueue rq = MyVolley.getRequestQueue(getActivity());
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("tab_version", mTagVersion);
			jsonRequest.put("platform", 2);
			jsonRequest.put("versionCode",
					PhoneInfoStateUtil.getVersionCode(getActivity()));
			jsonRequest.put("versionName",
					PhoneInfoStateUtil.getVersionName(getActivity()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.POST,
				TAG_URL, jsonRequest, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (null != response) {
							int status = response.optInt("status");
							if (1 == status) {
								new SaveInfoAsyncTask().execute(response.optString("data"));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errormsg) {
					}
				});
		rq.add(jrequest);
	}

	/**
	 * Shows a full-screen popup with register, login and reset-password choices. Each choice
	 * dismisses the popup and opens UserActivity with the matching server page in the url extra. A
	 * tap on the background also dismisses it. The returned window is already showing.
	 */
	public PopupWindow getUserLogin() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_register, null);
		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						Intent intent = new Intent(getActivity(),
								UserActivity.class);
						intent.putExtra("url", HttpServerUtil.HTTP_SERVER
								+ "/user/register_web");
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						Intent intent = new Intent(getActivity(),
								UserActivity.class);
						intent.putExtra("url", HttpServerUtil.HTTP_SERVER + "/user/login_web");
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.modify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						Intent intent = new Intent(getActivity(),
								UserActivity.class);
						intent.putExtra("url", HttpServerUtil.HTTP_SERVER + "/user/reset_password_sendmail_web");
						getActivity().startActivity(intent);
					}
				});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// With MATCH_PARENT size, anchoring at the top of the decor view with zero offsets makes
		// the popup cover the whole window.
		window.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.TOP, 0, 0);
		return window;
	}
	/**
	 * Uses the same sessionid test as the button's click handler, so the icon always matches the
	 * popup a tap would open.
	 */
	private void changeUserState(){
		if (null == ElverexConfig.userInfo || null == ElverexConfig.userInfo.sessionid){
			mUserLogin.setImageResource(R.drawable.night_base_main_action_personal_normal);
		}else{
			mUserLogin.setImageResource(R.drawable.base_main_action_personal_normal);
		}
	}
	/**
	 * Shows a full-screen account popup with the username and with favorites, change-password and
	 * logout actions. Unlike in the login popup, favorites and change-password leave the popup
	 * open; only logout or a background tap dismisses it.
	 */
	public PopupWindow getUserLogout() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_logout, null);
		String uname = "";
		if (null != ElverexConfig.userInfo && null != ElverexConfig.userInfo.user){
			uname = ElverexConfig.userInfo.user.username;
		}
		final PopupWindow window = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.shoucang).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								UserActivity.class);
						intent.putExtra("url", HttpServerUtil.HTTP_SERVER + "/user/favorite_list");
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.modify).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								UserActivity.class);
						String token = "";
						if (null != ElverexConfig.userInfo && null != ElverexConfig.userInfo.sessionid){
							token = ElverexConfig.userInfo.sessionid;
						}
						intent.putExtra("url", HttpServerUtil.HTTP_SERVER + "/user/update_password_web");
						getActivity().startActivity(intent);
					}
				});
		view.findViewById(R.id.logout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SendUserLogout();
						window.dismiss();
					}
				});
		TextView username = (TextView) view.findViewById(R.id.user);
		// Without user data, the username view keeps whatever text the layout defines.
		if (null != ElverexConfig.userInfo && null != ElverexConfig.userInfo.user){
			username.setText("用户名为: " + uname);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.TOP, 0, 0);
		return window;
	}
	/**
	 * Posts the session to the logout endpoint. Local login state is cleared only when the server
	 * answers status 1, so a refused or failed logout leaves the device logged in.
	 */
	public void SendUserLogout(){
		RequestQueue rq = MyVolley.getRequestQueue(getActivity());
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("platform", 2);
			jsonRequest.put("versionCode",
					PhoneInfoStateUtil.getVersionCode(getActivity()));
			jsonRequest.put("versionName",
					PhoneInfoStateUtil.getVersionName(getActivity()));
			// With no session, the request goes out without a sessionid key.
			if (null != ElverexConfig.userInfo && null != ElverexConfig.userInfo.sessionid){
				jsonRequest.put("sessionid",ElverexConfig.userInfo.sessionid);
			}
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final String LOGOUT_URL = HttpServerUtil.HTTP_SERVER + "/user/logout";
        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.POST,
        		LOGOUT_URL, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    int status = response.optInt("status");
                    if (1 == status) {
                    	Toast.makeText(getActivity(), "用户注销成功!", Toast.LENGTH_LONG).show();
                    	// Clears both the in-memory global and the stored copy, then sets the
                    	// logged-out icon directly instead of calling changeUserState.
                    	ElverexConfig.userInfo= null;
                    	UserInfoUtil.clearUserInfo();
                    	mUserLogin.setImageResource(R.drawable.night_base_main_action_personal_normal);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errormsg) {
            	LogEx.d(TAG,"onErrorResponse errormsg : " + errormsg);
            }
        });
        rq.add(jrequest);
	}
	/**
	 * Creates one ZixunItemLayout per tab on demand and removes it when the pager discards it. The
	 * page view itself is the key object, which is why isViewFromObject compares by identity.
	 */
	private class ZixunPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mZixunData.tabs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZixunItemLayout page = new ZixunItemLayout(getActivity());
			page.setZixunTagData(mZixunData.tabs.get(position));
			container.addView(page);
			return page;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mZixunData.tabs.get(position).tag_desc;
		}
	}
	/**
	 * Reads the whole cache file off the UI thread and returns it as a UTF-8 string. A missing or
	 * unreadable file returns null, as on the first launch.
	 */
	private class ReadInfoAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			File file = new File(mTagSavePath);
			String result = null;
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				// The buffer is sized from available() and filled by a single read() call.
				int len = fis.available();
				byte[] buffer = new byte[len];
				fis.read(buffer);
				result = EncodingUtils.getString(buffer, "UTF-8");
				fis.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		/**
		 * Runs on the UI thread. The cache counts as usable only when it parses and its
		 * tab_version is non-null; then its tabs show and its version replaces mTagVersion before
		 * the background refresh. Example: a missing file gives null, issucess stays false, and
		 * getTagList fetches the tabs and shows them.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean issucess = false;
			if (null != result){
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (null != json){
						mZixunData =  ZixunTagData.getZixunTag(json);
						if (mZixunData != null && null != mZixunData.tab_version){
							issucess = true;
							mTagVersion = mZixunData.tab_version;
							mAdapter.notifyDataSetChanged();
							mTabPageIndicator.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if (false == issucess){
				getTagList();
			}else{
				getTagListNoUpdate();
			}
		}
		
	}
	/**
	 * Overwrites the cache file with the data string, but only when that string parses as a JSON
	 * object.
	 */
	private class SaveInfoAsyncTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String...params) {
			String json = params[0];
			try {
				JSONObject jo = new JSONObject(json);
				String tabVersion = jo.optString("tab_version");
				if (null == tabVersion){
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			File file = new File(mTagSavePath);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// getBytes() uses the platform default charset, and on Android that is UTF-8,
				// which matches the reader's UTF-8 decoding.
				fos.write(params[0].getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
}
