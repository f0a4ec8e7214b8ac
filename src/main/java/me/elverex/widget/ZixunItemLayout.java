/*
 * Fills a vertical column inside a ScrollView with one news tab's content. setZixunTagData posts
 * the app's platform and version to the tab's display path on the server through the shared Volley
 * queue. Volley delivers the answer on the main thread, where showInfo rebuilds the column: screen
 * items first, then list rows, then the more link when it has text. Each entry opens its page in
 * WebViewActivity through openPage.
 */
package me.elverex.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.fragment.zixun2.ZixunInfoData;
import me.elverex.ui.fragment.zixun2.ZixunTagData;
import me.elverex.util.BitmapCache;
import me.elverex.util.DensityUtil;
import me.elverex.util.LogEx;
import me.elverex.util.MyVolley;
import me.elverex.util.PhoneInfoStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news tab's page: its screen items (picture and title) above its list rows, and the "more"
 * link last. It stays empty until a tab is set.
 */
public class ZixunItemLayout extends ScrollView {
	private static final String TAG = "ZixunItemLayout";
	private LinearLayout mContent;

	public ZixunItemLayout(Context context) {
		super(context);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		addView(mContent);
	}

	/**
	 * Asks the server for the tab's items at its display url and shows them.
	 */
	public void setZixunTagData(ZixunTagData.TagItem tag) {
		// The request body is platform 2 plus this app's version code and name.
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("platform", 2);
			jsonRequest.put("versionCode", PhoneInfoStateUtil.getVersionCode(getContext()));
			jsonRequest.put("versionName", PhoneInfoStateUtil.getVersionName(getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				HttpServerUtil.HTTP_SERVER + tag.tag_displayurl, jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null result leaves the column as it was.
						ZixunInfoData data = ZixunInfoData.getZixunInfo(response);
						if (data != null) {
							showInfo(data);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged, and the column keeps what it already showed.
						LogEx.e(TAG, error.toString());
					}
				});
		MyVolley.getRequestQueue(getContext()).add(request);
	}

	private void showInfo(ZixunInfoData data) {
		// Clearing first makes a repeated call replace the content rather than add to it.
		mContent.removeAllViews();
		Context context = getContext();
		// A new BitmapCache is made on each call, so pictures cached here are not shared with
		// later calls.
		ImageLoader loader = new ImageLoader(MyVolley.getRequestQueue(context), new BitmapCache());
		for (ZixunInfoData.ScreenInfo screen : data.mScreenItems) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The same drawable stands for both loading and failure; pictures are 160 dp tall and
			// take the full width.
			loader.get(HttpServerUtil.HTTP_SERVER + screen.thumbnail,
					ImageLoader.getImageListener(img, R.drawable.img_default_big, R.drawable.img_default_big));
			item.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 160)));
			TextView title = new TextView(context);
			title.setText(screen.title);
			item.addView(title);
			item.setOnClickListener(openPage(screen.url));
			mContent.addView(item);
		}
		for (ZixunInfoData.ListViewInfo info : data.mListViewItems) {
			ZixunListViewItem row = new ZixunListViewItem(context);
			row.setItemInfo(info);
			row.setOnClickListener(openPage(info.item_desturl));
			mContent.addView(row);
		}
		// The more link is left out when its text is null or empty.
		if (data.mMoreItem.desc != null && data.mMoreItem.desc.length() > 0) {
			TextView more = new TextView(context);
			more.setText(data.mMoreItem.desc);
			more.setOnClickListener(openPage(data.mMoreItem.desturl));
			mContent.addView(more);
		}
	}

	private View.OnClickListener openPage(final String path) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				// The server path gets the server address in front; WebViewActivity loads whatever
				// is in the url extra.
				intent.putExtra("url", HttpServerUtil.HTTP_SERVER + path);
				getContext().startActivity(intent);
			}
		};
	}
}
