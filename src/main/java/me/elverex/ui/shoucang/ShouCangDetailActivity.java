/*
 * Pages through the list passed in the "shoucang" extra, starting at the "index" extra. Each page
 * shows an item's image, title and a toggle icon. Tapping the icon flips the item's status between
 * STATUS_SHOUCANG and STATUS_UNSHOUCANG and writes it at once through ShouCangManager.update.
 * onStop then calls deleteUnShoucangItem. Page views are cached per position in mViewPagerViews,
 * which must be sized to the list before the adapter is set.
 */
package me.elverex.ui.shoucang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.common.Log;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.db.shoucang.ShouCangItem;
import me.elverex.db.shoucang.ShouCangManager;
import me.elverex.util.ImageLoaderPicasso;

public class ShouCangDetailActivity extends Activity {

	private ViewPager mViewPager;
	private ArrayList<ShouCangItem> mShoucangList = new ArrayList<ShouCangItem>();
	private ArrayList<View> mViewPagerViews = new ArrayList<View>();
	private int mCurentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The list and start index are those put into the intent by the grid screens.
		mShoucangList = (ArrayList<ShouCangItem>) intent.getSerializableExtra("shoucang");
		mCurentIndex = intent.getIntExtra("index", 0);
		
		// Fills one null slot per item so instantiateItem can get and set by position; views are
		// inflated lazily.
		for(int i=0; i<mShoucangList.size(); i++){
			mViewPagerViews.add(null);
		}
		
		
		setContentView(R.layout.shoucang_detail_layout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new ViewPagerAdaper();
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		// Called after setAdapter, so the pager already knows the page count when it jumps to the
		// start index.
		mViewPager.setCurrentItem(mCurentIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Called at every stop. The toggle only changes status, so an item switched off and on
		// again before this point is stored with STATUS_SHOUCANG.
		ShouCangManager scm = ShouCangManager.getInstance(this.getApplicationContext());
		scm.deleteUnShoucangItem();
		
	}
	
	
	
	private ViewPagerAdaper mAdapter;
	private class ViewPagerAdaper extends PagerAdapter{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in the cache, so returning to that page reuses the
			// inflated view and binds it again.
			container.removeView(mViewPagerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View itemview = mViewPagerViews.get(position);
			if(itemview == null){
				itemview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.shoucang_viewpager_item, null);
				mViewPagerViews.set(position, itemview);
			}
			
			ImageView img = (ImageView) itemview.findViewById(R.id.img);
			// Uses the item's url field for the full image.
			ImageLoaderPicasso.LoadDetailImage(getApplicationContext(), mShoucangList.get(position).url, img);
			TextView tv = (TextView) itemview.findViewById(R.id.title);
			tv.setText(mShoucangList.get(position).title);
			
			ImageView unshoucang = (ImageView) itemview.findViewById(R.id.unshoucang);
			// A status that is neither constant leaves the icon as the layout or an earlier
			// binding left it.
			if(mShoucangList.get(position).status == ShouCangItem.STATUS_SHOUCANG){
				unshoucang.setImageResource(R.drawable.status_shoucang);
			}else if(mShoucangList.get(position).status == ShouCangItem.STATUS_UNSHOUCANG){
				unshoucang.setImageResource(R.drawable.status_unshoucang);
			}
			
			// Replaces any listener from an earlier binding; it toggles the shared list element in
			// place.
			unshoucang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShouCangItem item;
					item = mShoucangList.get(position);
					if(item.status == ShouCangItem.STATUS_SHOUCANG){
						item.status = ShouCangItem.STATUS_UNSHOUCANG;
						((ImageView)v).setImageResource(R.drawable.status_unshoucang);
					}else if(item.status == ShouCangItem.STATUS_UNSHOUCANG){
						item.status = ShouCangItem.STATUS_SHOUCANG;
						((ImageView)v).setImageResource(R.drawable.status_shoucang);
					}
					ShouCangManager scm = ShouCangManager.getInstance(getApplicationContext());
					// Persists on every tap, not once when leaving the screen.
					scm.update(item);
				}
			});
			
			// The cached view can be added again because destroyItem removed it from the
			// container.
			container.addView(itemview);
			
			return itemview;
		}

		@Override
		public int getCount() {
			Log.e("TTT","mShoucangList.size() : " + mShoucangList.size());
			return mShoucangList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key and the view are the same
			// object.
			return view == object;
		}
	}
}
