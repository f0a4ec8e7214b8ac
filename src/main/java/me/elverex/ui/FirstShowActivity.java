/*
 * Acts as the launch gate and the intro guide. Unless it is opened with "intro" true, an app that
 * AppInfo already marks as started goes straight to MainActivity and this screen finishes.
 * Otherwise three guide images are placed in a ViewPager. Tapping the last image starts
 * MainActivity and sets the started flag on a first launch, or just closes when shown as an intro.
 * Umeng and Baidu session tracking follow onResume and onPause.
 */
package me.elverex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.ui.fragment.MainActivity;
import me.elverex.util.AppInfo;

public class FirstShowActivity extends FragmentActivity {

    private ViewPager mViewPage;
    private IntroductionAdapter mAdapter;
    private ArrayList<View> mViewsList;

    private boolean isIntroduction = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // true means the guide is being shown again on request; in that mode the screen never
        // starts MainActivity or touches the started flag.
        isIntroduction = getIntent().getBooleanExtra("intro", false);

        setContentView(R.layout.fragment_introduction);

        // First launch (intro false, not started) and intro mode (intro true) both reach the
        // guide; only intro false with started true redirects.
        if (!isIntroduction && AppInfo.isStarted(this)) {
            startMainActivity();
            finish();
        } else {
            mViewPage = (ViewPager) findViewById(R.id.viewpager);
            initViewList();

            mAdapter = new IntroductionAdapter();
            mViewPage.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        }

    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    private void initViewList() {

        mViewsList = new ArrayList<View>();

        addView2ViewPager(R.drawable.guide_1);

        addView2ViewPager(R.drawable.guide_2);

        // Only the last page gets the click handler that leaves the guide.
        addView2ViewPagerwithBtn(R.drawable.guide_3);
    }

    private void addView2ViewPager(int resid) {
        View itemview = LayoutInflater.from(this).inflate(R.layout.fragment_introduction_viewpager_item, null);
        ImageView imageView = (ImageView) itemview.findViewById(R.id.img);
        imageView.setImageResource(resid);
        mViewsList.add(itemview);
    }

    private void addView2ViewPagerwithBtn(int resid) {
        View itemview = LayoutInflater.from(this).inflate(R.layout.fragment_introduction_viewpager_item, null);
        ImageView imageView = (ImageView) itemview.findViewById(R.id.img);
        imageView.setImageResource(resid);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isIntroduction) {
                    Intent intent = new Intent(FirstShowActivity.this, MainActivity.class);
                    intent.putExtra("showflash", false);
                    startActivity(intent);
                    // Set after MainActivity is started, so the next launch takes the redirect
                    // branch in onCreate.
                    AppInfo.setStarted(getApplicationContext());
                }
                // Runs in both modes, so the guide is always removed from the back stack once the
                // last image is tapped.
                finish();
            }
        });

        mViewsList.add(itemview);
    }

    /**
     * Pages are built ahead of time: instantiateItem adds a stored view and returns that view as
     * its key, isViewFromObject compares by identity, and destroyItem only detaches the view,
     * which stays in the list so it can be added again.
     */
    private class IntroductionAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewsList.get(position));
            return mViewsList.get(position);
        }

        @Override
        public int getCount() {
            return mViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
