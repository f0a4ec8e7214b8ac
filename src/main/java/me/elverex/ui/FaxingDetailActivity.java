/*
 * Full-screen pager over detail items handed in by the launching Intent, with one
 * ImageDetailFragment per page built on demand by the inner adapter. The "detail" extra replaces
 * the shared list, and "position" picks the first page shown. A page listener keeps the selected
 * index, and onBackPressed returns it as a "position" result so the caller can scroll to it. Umeng
 * session timing follows onResume and onPause.
 */
package me.elverex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.protocol.FaxingAgent.FaxingDetailItem;

public class FaxingDetailActivity extends FragmentActivity {
    
    /**
     * Static, so one list is shared by every instance; each onCreate replaces it with the Intent's
     * list, and the adapter reads it through the outer class.
     */
    public static ArrayList<FaxingDetailItem> mFaxingList = new ArrayList<FaxingDetailItem>();
    public String mTitle;
    public int mCurrentPage=0;
    public int mTotalPages=0;
    public String mImageId="";
    public String mTagId="";
    public int mPosition=0;
    
    private ImagePagerAdapter mAdapter;
    private ViewPager mViewPager;
    
    private TextView    mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faxing_viewpaper_detail);
        
        mFaxingList=(ArrayList<FaxingDetailItem>) getIntent().getSerializableExtra("detail");
        mTotalPages=getIntent().getIntExtra("totalPages", 0);
        mCurrentPage=0;
        mTagId=getIntent().getStringExtra("tagId");
        mPosition = getIntent().getIntExtra("position",0);
        mTitle=getIntent().getStringExtra("title");
        
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Passing false jumps straight to the tapped item instead of animating through every
        // earlier page.
        mViewPager.setCurrentItem(mPosition,false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int pos) {
                // Only the latest selection is kept; onBackPressed reads it to build the result.
                mPosition=pos;
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // The result carries the last viewed index, e.g. 7 after swiping from 3 to 7, which the
        // grid screen reads under "position".
        Intent data = new Intent();
        data.putExtra("position", mPosition);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    /**
     * The state adapter destroys fragments that leave the window and saves their state, so a long
     * list does not keep every image page in memory.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFaxingList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The page label is 1-based, e.g. position 0 in a 12-item list gives "1/12".
            return ImageDetailFragment.newInstance(mFaxingList.get(position),
                    (position+1)+"/"+(mFaxingList.size())
                    );
        }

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
