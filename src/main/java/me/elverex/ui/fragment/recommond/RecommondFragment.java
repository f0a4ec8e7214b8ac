/*
 * Stacks a list and a hidden WebView in one FrameLayout. The list shows the first page of
 * recommended items from RecomdAgent, and a tap loads that item's page into the WebView and makes
 * it visible. canBackPressed lets the host activity send back presses to that WebView. The request
 * goes out when the view is built and again whenever the page becomes visible while the list is
 * still empty, and mIsLoading keeps it to one request at a time. Results arrive on a worker thread
 * and are posted through mHandler before they touch the list.
 */
package me.elverex.ui.fragment.recommond;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.elverex.App;
import me.elverex.R;
import me.elverex.http.HttpUtils;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.protocol.RecomdAgent;
import me.elverex.ui.fragment.zixun.protocol.IGetZixunList;
import me.elverex.ui.fragment.zixun.protocol.ZixunItem;
import me.elverex.ui.fragment.zixun.protocol.ZixunList;
import me.elverex.util.DensityUtil;

/**
 * The recommend page: the server's recommended items as a list; a tapped one opens in a WebView
 * inside the page, and back inside the page returns to the list.
 */
public class RecommondFragment extends Fragment {
	/**
	 * Only one page is asked for, from offset 0.
	 */
	private static final int PAGE_SIZE = 20;

	private ArrayList<ZixunItem> mList = new ArrayList<ZixunItem>();
	private boolean mIsLoading = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment, which is where the request
	 * callbacks post their work.
	 */
	private Handler mHandler = new Handler();
	private ListView mListView;
	private WebView mWebView;
	private RecomdAdapter mAdapter = new RecomdAdapter();

	public RecommondFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		mListView = new ListView(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The page address is the server address, then the item's path, then the global
				// request parameters as JSON in the data query parameter.
				mWebView.loadUrl(HttpServerUtil.HTTP_SERVER + mList.get(position).url + "?data="
						+ HttpUtils.getGlobalParamObject().toString());
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		mWebView = new WebView(getActivity());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setVisibility(View.GONE);
		view.addView(mListView);
		// Added last, so when visible it covers the list.
		view.addView(mWebView);
		loadRecomdList();
		return view;
	}

	/**
	 * Returning to the page asks again while the list is still empty.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView, when there is no list to fill yet.
		if (isVisibleToUser && mListView != null) {
			loadRecomdList();
		}
	}

	private void loadRecomdList() {
		// A request in flight or a list that is already filled means there is nothing to do, so
		// repeated visibility never asks twice.
		if (mIsLoading || mList.size() > 0) {
			return;
		}
		mIsLoading = true;
		RecomdAgent.getRecomdList(App.uid, 0, PAGE_SIZE, new IGetZixunList() {
			@Override
			public void onSucessed(final ZixunList list) {
				// Called on the worker thread; the list changes on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mIsLoading = false;
						// A null answer keeps the old list; the adapter reads mList on every call,
						// so replacing the field is enough.
						if (list != null && list.list != null) {
							mList = list.list;
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void onFailed() {
				// Clearing the flag lets the next visibility change try again.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mIsLoading = false;
					}
				});
			}
		});
	}

	/**
	 * True when the page used the back press itself: while an item shows, back goes back in its
	 * history or, at its start, returns to the list.
	 */
	public boolean canBackPressed() {
		// Hidden or not yet built: the host activity handles the press itself.
		if (mWebView == null || mWebView.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mWebView.setVisibility(View.GONE);
		}
		return true;
	}

	private class RecomdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is built once, with the picture as child 0 and the title as child 1;
			// recycled rows rely on that order.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(getActivity());
				int size = DensityUtil.dip2px(getActivity(), 72);
				row.addView(new ImageView(getActivity()), new LinearLayout.LayoutParams(size, size));
				row.addView(new TextView(getActivity()));
			}
			ZixunItem item = mList.get(position);
			Picasso.with(getActivity()).load(HttpServerUtil.HTTP_SERVER + item.thumbnail)
					.placeholder(R.drawable.img_default_small).into((ImageView) row.getChildAt(0));
			((TextView) row.getChildAt(1)).setText(item.title);
			return row;
		}
	}
}
