/*
 * Shows a header pager of items and a list of categories, each loaded asynchronously. onCreate
 * starts both loads: header items through ZixunAgent with ZiXunCallback, and categories through
 * ZixunGroupAsyncTask. onCreateView restarts either load that is idle and has left its list empty,
 * then builds the pager and the list from whatever data is present. A header result reaches the
 * pager through mHandler, while the category result rebuilds the list in onPostExecute. Selecting
 * a page moves the indicator dot and schedules an automatic advance, and each advance selects a
 * page again, so the cycle runs until onEndAnimation clears it.
 */
package me.elverex.ui.fragment.zixun;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.http.HttpUtils;
import me.elverex.ubc.UBC;
import me.elverex.ui.fragment.zixun.protocol.IGetZixunList;
import me.elverex.ui.fragment.zixun.protocol.ZixunAgent;
import me.elverex.ui.fragment.zixun.protocol.ZixunItem;
import me.elverex.ui.fragment.zixun.protocol.ZixunList;
import me.elverex.util.DensityUtil;
import me.elverex.util.LogEx;
import me.elverex.util.PhoneInfoStateUtil;

public class ZixunFragment extends Fragment implements ViewPager.OnPageChangeListener{
	/**
	 * Values of msg.what that mHandler switches on.
	 */
	private static final int MSG_INIT_PAGER_VIEW = 101;
	private static final int MSG_INIT_CATEGERY_VIEW = 102;
	private static final int MSG_INIT_DATA = 103;
	private static final int MSG_ANIMAITION_NEXT = 104;

	private ViewPager mViewPager;
	private ListView mListView;
	private ZixunPagerAdapter mPagerAdapter;
	private ZixunListAdapter mListAdapter;
	private ArrayList<View> mPagerView;

	private LinearLayout mIndicate;
	private ArrayList<ImageView> mIndicateView = new ArrayList<ImageView>();
	/**
	 * Header items use the protocol package's ZixunItem, not the tag type nested in
	 * ZixunCategeryItem; each successful load replaces the whole list.
	 */
	private ArrayList<ZixunItem> mPagerlist = new ArrayList<ZixunItem>();
	private ArrayList<ZixunCategeryItem> mCategeryList = new ArrayList<ZixunCategeryItem>();
	/**
	 * Query suffix built once per fragment from the global parameter object's string form and
	 * appended to the addresses opened from the pager and the list.
	 */
	private String mGlobleparam = "?data=" + HttpUtils.getGlobalParamObject().toString();

	/**
	 * These flags keep onCreateView from starting a second header or category load while one is
	 * still running.
	 */
	private boolean mIsToutiaoLoading = false;
	private boolean mIsFenlanLoading = false;
	private ZiXunCallback mCallBack = new ZiXunCallback();

	/**
	 * On failure only the flag is cleared, so the next onCreateView retries if no header items
	 * were ever loaded.
	 */
	public class ZiXunCallback implements IGetZixunList {

		@Override
		public void onSucessed(final ZixunList list) {
			// A null list, or one without items, keeps the items that were already loaded.
			if(list != null && list.list != null){
				mPagerlist = list.list;
			}
			mIsToutiaoLoading = false;
			
			if(getActivity() != null){
				// The pager is rebuilt through mHandler rather than directly, so initPagerView
				// runs on the handler's thread.
				mHandler.sendEmptyMessage(MSG_INIT_PAGER_VIEW);
			}
		}

		@Override
		public void onFailed() {
			mIsToutiaoLoading = false;
		}

	}

	public ZixunFragment(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogEx.d("TTT", "ZixunFragment onCreate mGlobleparam : " + mGlobleparam);

		// The flag is set before the request so that the onCreateView that follows does not start
		// a second one.
		mIsToutiaoLoading = true;
		ZixunAgent.getZixunList(PhoneInfoStateUtil.getDeviceID(getActivity()), mCallBack);

		ZixunGroupAsyncTask task = new ZixunGroupAsyncTask();
		task.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogEx.d("TTT", "ZixunFragment onCreateView");

		// This retries only when no load is running and the list is still empty, for example after
		// an earlier load returned null.
		if(!mIsFenlanLoading && mCategeryList.size() < 1){
			ZixunGroupAsyncTask task = new ZixunGroupAsyncTask();
			task.execute();
		}

		if(!mIsToutiaoLoading && mPagerlist.size() < 1){
			mIsToutiaoLoading = true;
			ZixunAgent.getZixunList(PhoneInfoStateUtil.getDeviceID(getActivity()), mCallBack);
		}

		View view = inflater.inflate(R.layout.fragment_ui_zixun, null);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		mViewPager.setOnPageChangeListener(this);

		mIndicate = (LinearLayout)view.findViewById(R.id.indicate);
		mListView = (ListView) view.findViewById(R.id.listview);

		// Both views are built from the current data; empty lists give an empty pager and list
		// until the loads finish and rebuild them.
		initPagerView();
		initListView();
		return view;
	}

	/**
	 * A fresh adapter is made on each call because the task replaces mCategeryList with a new list
	 * that the old adapter would not see. mListView is null when the task finishes before
	 * onCreateView.
	 */
	private void initListView(){
		mListAdapter = new ZixunListAdapter(getActivity(), mCategeryList, mGlobleparam);
		if(mListView != null){
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes mCategeryList directly, the same list the adapter was built
					// over.
					UBC.statZixunClick(getActivity(), mCategeryList.get(position).fenlan_desc);
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("url", mCategeryList.get(position).more + mGlobleparam);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	/**
	 * This runs again on each header reload, so the old dots are removed before one dot is added
	 * per page and the first dot is marked selected.
	 */
	private void initPagerView(){
		// getPagerView returns null for a null list; it is replaced below by an empty list so that
		// the adapter and the dot loop still work.
		mPagerView = ZixunPagerUtil.getPagerView(getActivity(), mPagerlist, mGlobleparam);
		if(mPagerView == null){
			mPagerView = new ArrayList<View>();
		}
		mPagerAdapter = new ZixunPagerAdapter(getActivity().getApplicationContext(), mPagerView);
		if(mViewPager != null){
			mViewPager.setAdapter(mPagerAdapter);
			mIndicate.removeAllViews();
			mIndicateView.clear();

			// 2 dp, converted to pixels for the screen density.
			int padding = DensityUtil.dip2px(getActivity(), 2);
			for(int i = 0; i < mPagerView.size(); i++){
				ImageView imgview = new ImageView(getActivity());
				imgview.setImageResource(R.drawable.viewpager_indicator_normal);
				imgview.setPadding(padding, padding, padding, padding);
				mIndicate.addView(imgview);
				mIndicateView.add(imgview);
			}
			if(mIndicateView.size() > 0){
				mIndicateView.get(0).setImageResource(R.drawable.viewpager_indicator_selected);
			}
		}
	}

	/**
	 * Fetches the category group off the main thread; a null result leaves the current list and
	 * adapter as they were.
	 */
	private class ZixunGroupAsyncTask extends AsyncTask<Void, Void, ZixunGroup> {

		@Override
		protected ZixunGroup doInBackground(Void... params) {
			return ZixunAgent.getZixunGroup();
		}

		@Override
		protected void onPostExecute(ZixunGroup result) {
			super.onPostExecute(result);
			if(result != null){
				mCategeryList = result.data;
				initListView();
			}
			mIsFenlanLoading = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsFenlanLoading = true;
		}

	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INIT_PAGER_VIEW:
				// The fragment may have left its activity since the message was sent.
				if(getActivity() != null){
					initPagerView();
				}
				break;
			case MSG_INIT_CATEGERY_VIEW:
				initListView();
				break;
			case MSG_ANIMAITION_NEXT:
				// setCurrentItem triggers onPageSelected, which schedules the next advance, so the
				// auto-advance loop continues.
				handleNextPagerViewAnimation();
				LogEx.d("TTT", "mViewPager.getCurrentItem() : " + mViewPager.getCurrentItem());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Only the selected dot gets the selected image. Restarting the countdown here means a manual
	 * swipe also delays the next automatic advance by a full interval.
	 */
	@Override
	public void onPageSelected(int page) {
		for(int i = 0; i < mIndicateView.size(); i++){
			if(i != page){
				mIndicateView.get(i).setImageResource(R.drawable.viewpager_indicator_normal);
			}else{
				mIndicateView.get(page).setImageResource(R.drawable.viewpager_indicator_selected);
			}
		}
		handleShowNextPager();
	}

	/**
	 * Delay in milliseconds between automatic page advances.
	 */
	private final int ANIMATION_INTERVAL = 3000;

	/**
	 * External hook that stops automatic advancing by dropping the pending advance message.
	 */
	public void onEndAnimation(){
		clearPagerViewAnimation();
	}

	/**
	 * External hook that starts automatic advancing one interval from now.
	 */
	public void onStartAnimation(){
		handleShowNextPager();
	}

	private void handleShowNextPager(){
		// Removing the pending message first keeps at most one advance queued, so repeated calls
		// restart the countdown instead of stacking advances.
		mHandler.removeMessages(MSG_ANIMAITION_NEXT);
		mHandler.sendEmptyMessageDelayed(MSG_ANIMAITION_NEXT, ANIMATION_INTERVAL);
	}

	private void clearPagerViewAnimation(){
		mHandler.removeMessages(MSG_ANIMAITION_NEXT);
	}

	/**
	 * Wraps to the first page after the last one: with 3 pages and current 2, 2 + 1 is not less
	 * than 3, so page 0 is shown.
	 */
	private void handleNextPagerViewAnimation(){
		int current = mViewPager.getCurrentItem();
		int totalCount = mViewPager.getAdapter().getCount();
		if( current + 1 < totalCount ){
			mViewPager.setCurrentItem(current + 1, true);
		}else{
			mViewPager.setCurrentItem(0, true);
		}
	}
}
