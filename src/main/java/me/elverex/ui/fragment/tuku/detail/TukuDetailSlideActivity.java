/*
 * Full-screen pager over the item list from the Intent, opened at the passed position; each page
 * is a TukuDetailFragment titled "n/total". The selected page is tracked in mPosition and returned
 * on back as the "position" extra with RESULT_OK, so the calling grid can scroll to it.
 */
package me.elverex.ui.fragment.tuku.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.ui.fragment.tuku.TukuDetailObject;

public class TukuDetailSlideActivity extends FragmentActivity {
    public int mCurrentPage = 0;
    public int mTotalPages = 0;
    public String mImageId = "";
    public String mTagId = "";
    
    public int mPosition = 0;
    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Static, so it is shared across instances, and each onCreate replaces it with the list from
     * the "detail" extra.
     */
    public static ArrayList<TukuDetailObject.TukuDetailItem> mTukuList = new ArrayList<TukuDetailObject.TukuDetailItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faxing_viewpaper_detail);
        mTukuList = (ArrayList<TukuDetailObject.TukuDetailItem>) getIntent().getSerializableExtra("detail");
        mTotalPages = getIntent().getIntExtra("totalPages", 0);
		mCurrentPage = 0;
		mTagId = getIntent().getStringExtra("tagId");
		mPosition = getIntent().getIntExtra("position", 0);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Jumps to the starting page without a scroll animation, after the adapter is set so that
        // the page exists.
        mViewPager.setCurrentItem(mPosition, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				// Keeps mPosition equal to the visible page so onBackPressed reports where the
				// user stopped.
				mPosition = position;
			}
		});
    }
    
    /**
     * Builds each page on demand from mTukuList. The state adapter may destroy off-screen
     * fragments and keep only their saved state.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    	public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
        	return mTukuList.size();
        }

        @Override
        public Fragment getItem(int position) {
        	// The title is one-based: position 2 of a ten-item list gives "3/10".
        	return TukuDetailFragment.newInstance(mTukuList.get(position), (position+ 1)+"/"+mTukuList.size());
            
        }
    }
    
    @Override
    public void onBackPressed() {
    	Intent resultIntent = new Intent();
        resultIntent.putExtra("position", mPosition);
        // The result is set before finish so it is delivered to the caller's onActivityResult.
        setResult(RESULT_OK, resultIntent);
        finish();
    	super.onBackPressed();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
