/*
 * Hosts seven pages in a ViewPager that ignores touch and is switched only through five bottom
 * icons, with each page's fragment created lazily and kept in a field. A Handler sequences
 * startup: after the optional welcome delay it hides the welcome layout, may show the one-time
 * guide, queues the update and push setup, and starts the news fragment's animation. That
 * animation is started and stopped as pages change and as the activity resumes or pauses, with
 * mCurrentShow recording the page. Leaving takes two back presses within ten seconds.
 */
package me.elverex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import me.elverex.App;
import me.elverex.R;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.push.BaiduPushUtil;
import me.elverex.ubc.UBC;
import me.elverex.ui.fragment.blank.BlankFragment;
import me.elverex.ui.fragment.recommond.RecommondFragment;
import me.elverex.ui.fragment.tuku.TukuFragment;
import me.elverex.ui.fragment.user.UserCenterFragment;
import me.elverex.ui.fragment.elverex.ElverexFragment;
import me.elverex.ui.fragment.zixun2.Zixun2Fragment;
import me.elverex.util.DialogUtil;
import me.elverex.util.LogEx;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Adapter positions 0 to 6, matching getCount's 7; onClick targets only 0, 2, 3, 4 and 6, so
     * the shown code never selects the blank pages 1 and 5.
     */
    public static final int FRAMGE_ZIXUN = 0;
    public static final int FRAMGE_ZIXUN_BLANK = 1;
    public static final int FRAMGE_USERSETTING = 2;
    public static final int FRAMGE_RECOMD = 3;
    public static final int FRAMGE_ELVEREX = 4;
    public static final int FRAMGE_TUKU_BLANK = 5;
    public static final int FRAMGE_TUKU = 6;
    
    private static final int MSG_CLEAR_BACKEXIT = 101;
    private static final int MSG_PLAY_SOUND = 102;
    private static final int MSG_INIT_THIRD_TOOL = 103;
    private static final int MSG_START_ANIMATION = 104;
    
    /**
     * Starts on the news page, matching setCurrentItem(FRAMGE_ZIXUN) in onCreate. onBackPressed reads it.
     */
    private int mCurrentShow = FRAMGE_ZIXUN;
    /**
     * Set by the first back press and reset ten seconds later by MSG_CLEAR_BACKEXIT; while it is
     * true, the next back press leaves.
     */
    private boolean mBackExit = false;
    
    public static Fragment[] mFragments;
    
    private ParentViewPager mViewPager;
	private MyFragementAdapter mAdapter;
	private RelativeLayout mWelcomeLayout;
   
	private ImageView mImgZiXun, mImgBaike, mImgElverex, mImgRecomd, mImgUser;
    
    private ImageView mImgGuide;
    
    /**
     * Preferences key; while it is absent isShowGuide defaults to true, and saveGuide stores false
     * once the guide is dismissed.
     */
    public final String GuideKey = "guideshowed";
    
    /**
     * Filled by getCurrentFragment only when the adapter first asks for that position, so every
     * caller here checks for null first.
     */
    public Zixun2Fragment mZiXunFragment;
    public UserCenterFragment mUserSettingFragment;
    public RecommondFragment mRecomdFragment;
    public ElverexFragment mElverexFragment;
    public TukuFragment mTukuFragment;
    public BlankFragment mTukuBlankFragment;
    public BlankFragment mZixunBlankFragment;
    

    /**
     * Created during field setup on the UI thread, so messages are handled on the main looper and
     * may touch views directly.
     */
    private Handler mHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CLEAR_BACKEXIT:
				mBackExit = false;
				break;
			case MSG_INIT_THIRD_TOOL:
				UmengUpdateAgent.setChannel("v11");
				UmengUpdateAgent.update(MainActivity.this);
				UmengUpdateAgent.setUpdateAutoPopup(true);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				
				BaiduPushUtil.start(MainActivity.this);
				break;
			case MSG_START_ANIMATION:
				processWelcomeImg();
				// Queued rather than run inline, so the update and push setup happen in a later
				// message, after the welcome layout is already hidden.
				mHandler.sendEmptyMessage(MSG_INIT_THIRD_TOOL);
				if(mZiXunFragment != null) {
                    mZiXunFragment.onStartAnimation();
                }
				break;
			}
		}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_content_layout);
        
        // Must run before anything reads HTTP_SERVER, because the agents' URL fields copy it when
        // their classes first load.
        HttpServerUtil.HTTP_SERVER = HttpServerUtil.getServerUrl(this);
        
        mViewPager = (ParentViewPager) findViewById(R.id.viewpager);
        mAdapter = new MyFragementAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // swallow touches so pages only change through the bottom buttons
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                changeButtongState(position);
                mCurrentShow = position;
                
                if(mZiXunFragment != null) {
                    if(position == FRAMGE_ZIXUN) {
                        mZiXunFragment.onStartAnimation();
                    } else {
                        mZiXunFragment.onEndAnimation();
                    }
                }
                
                UBC.statFragmentShow(getApplicationContext(), position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        mWelcomeLayout = (RelativeLayout) findViewById(R.id.welcomelayout);
        
        mImgZiXun = (ImageView) findViewById(R.id.zixunimg);
        mImgBaike = (ImageView) findViewById(R.id.baikeimg);
        mImgElverex = (ImageView) findViewById(R.id.zipaiimg);
        mImgRecomd = (ImageView) findViewById(R.id.tuijianimg);
        mImgUser = (ImageView) findViewById(R.id.userimg);
        
        mImgZiXun.setOnClickListener(this);
        mImgBaike.setOnClickListener(this);
        mImgElverex.setOnClickListener(this);
        mImgRecomd.setOnClickListener(this);
        mImgUser.setOnClickListener(this);
        // Highlighted directly because selecting page 0 while it is already current does not fire
        // onPageSelected.
        setTvImage(mImgZiXun);
        
        mViewPager.setCurrentItem(FRAMGE_ZIXUN);
        
        mImgGuide = (ImageView) findViewById(R.id.guide);
        
        
        // A launch without this extra defaults to true: the welcome stays up and
        // MSG_START_ANIMATION arrives after 3000 ms; with false it is handled straight away.
        boolean show = getIntent().getBooleanExtra("showflash", true);
        if(show) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_SOUND, 1000);
            mHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 3000);
        } else {
            mHandler.sendEmptyMessage(MSG_START_ANIMATION);
        }
        
        // On mobile data this also shows a warning dialog; with Wi-Fi, another type or no
        // connection no dialog appears.
        setAppNetworkType();
    }
    
    
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
        
         // Paired with onResume, which starts the animation again while the news page shows.
         if(mZiXunFragment != null) {
            mZiXunFragment.onEndAnimation();
         }
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        
        // Only the news page animates, so after onPause stopped it, other pages leave it stopped
        // on resume.
        if(mZiXunFragment != null && mCurrentShow == FRAMGE_ZIXUN) {
            mZiXunFragment.onStartAnimation();
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops the welcome, setup and back-exit messages still queued for this activity.
    	mHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public void onBackPressed() {
        // When the recommend page is showing and canBackPressed returns true, this press neither
        // leaves nor arms the exit flag.
        boolean handledByRecommend = false;
        if(mCurrentShow == FRAMGE_RECOMD && mRecomdFragment != null) {
            if(mRecomdFragment.canBackPressed()) {
                handledByRecommend = true;
            }
        }
        
        if(!handledByRecommend) {
            // Example: presses at 0 s and 4 s leave through super.onBackPressed; presses at 0 s
            // and 12 s do not, because MSG_CLEAR_BACKEXIT reset the flag at 10 s, so the second
            // press shows the toast and arms the flag again.
            if (mBackExit) {
            	super.onBackPressed();
    		} else {
    			Toast.makeText(this, R.string.backexit, Toast.LENGTH_LONG).show();
    			mBackExit = true;
    			// 10 * 1000 ms gives the ten-second window for the second press.
    			mHandler.sendEmptyMessageDelayed(MSG_CLEAR_BACKEXIT, 10 * 1000);
    		}
        }
    }

    
    /**
     * Stores "mobile" or "wifi" in the app-wide App.network, and only for a connection that is
     * both available and connected.
     */
    private void setAppNetworkType() {
        LogEx.enter();
        ConnectivityManager cm = 
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which the check below handles.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
        	int type = info.getType();
        	switch (type) {
			case ConnectivityManager.TYPE_MOBILE:
		        App.network = "mobile";
		        
		        DialogUtil.showErrorDialog(MainActivity.this, R.string.network_3g_prompt).show();
				break;
			case ConnectivityManager.TYPE_WIFI:
		        App.network = "wifi";
				break;
			default:
				break;
		}
        }
    }

	@Override
	public void onClick(View view) {
		// Icons switch pages without animation; the baike icon opens the tuku page at index 6, not
		// the blank page at 5.
		if (view.equals(mImgBaike)) {
		    mViewPager.setCurrentItem(FRAMGE_TUKU, false);
		} else if (view.equals(mImgZiXun)) {
		    mViewPager.setCurrentItem(FRAMGE_ZIXUN, false);
		} else if (view.equals(mImgElverex)) {
		    mViewPager.setCurrentItem(FRAMGE_ELVEREX, false);
        } else if (view.equals(mImgRecomd)) {
            mViewPager.setCurrentItem(FRAMGE_RECOMD, false);
        } else if (view.equals(mImgUser)) {
            mViewPager.setCurrentItem(FRAMGE_USERSETTING, false);
        } else if (view.equals(mImgGuide)) {
            // Saved before hiding, so isShowGuide returns false on later launches and the guide
            // does not come back.
            saveGuide();
            mImgGuide.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Results go only to the elverex fragment, and are dropped while that fragment has not been
	 * created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if(mElverexFragment != null) {
	        mElverexFragment.onActivityResult(requestCode, resultCode, data);
	    }
	}

    /**
     * FragmentPagerAdapter calls getItem only for positions the FragmentManager holds no fragment
     * for, so after the activity is recreated the restored fragments are reused and the fields
     * here can stay null.
     */
    private class MyFragementAdapter extends FragmentPagerAdapter {
        public MyFragementAdapter(FragmentManager fm) {
            super(fm);
        }

		@Override
		public Fragment getItem(int position) {
			return getCurrentFragment(position);
		}

		@Override
		public int getCount() {
			// Must equal the number of FRAMGE_ indexes, 0 through 6.
			return 7;
		}
    }
    
    /**
     * Creates each page's fragment once and caches it in its field, so onPageSelected, onResume
     * and onActivityResult reach the same instance the pager shows; an index outside 0 to 6 falls
     * back to the news fragment.
     */
    private Fragment getCurrentFragment(int index) {
		Fragment fragment = null;
		switch (index) {
		case FRAMGE_ELVEREX:
		    if(mElverexFragment == null) {
		        mElverexFragment = new ElverexFragment();
		    }
		    fragment = mElverexFragment;
			break;
		case FRAMGE_ZIXUN:
			if(mZiXunFragment == null) {
				mZiXunFragment = new Zixun2Fragment();
			}
			fragment = mZiXunFragment;
			break;
		case FRAMGE_RECOMD:
			if(mRecomdFragment == null) {
				mRecomdFragment = new RecommondFragment();
			}
			fragment = mRecomdFragment;
			break;
		case FRAMGE_USERSETTING:
			if(mUserSettingFragment == null) {
			    mUserSettingFragment = new UserCenterFragment();
			}
			fragment = mUserSettingFragment;
			break;
		case FRAMGE_TUKU:
		    if(mTukuFragment == null) {
		        mTukuFragment = new TukuFragment();
		    }
		    fragment = mTukuFragment;
		    break;
		// Each blank page gets its own BlankFragment, because one fragment object cannot sit at
		// two pager positions.
		case FRAMGE_TUKU_BLANK:
		    if(mTukuBlankFragment == null) {
		        mTukuBlankFragment = new BlankFragment();
		    }
		    fragment = mTukuBlankFragment;
		    break;
		case FRAMGE_ZIXUN_BLANK:
		    if(mZixunBlankFragment == null) {
		        mZixunBlankFragment = new BlankFragment();
            }
            fragment = mZixunBlankFragment;
		    break;
		default:
			if(mZiXunFragment == null) {
				mZiXunFragment = new Zixun2Fragment();
			}
			fragment = mZiXunFragment;
			break;
		}
		return fragment;
	}
    
    /**
     * Called from MSG_START_ANIMATION, once the welcome time has passed or straight away when no
     * welcome is shown.
     */
    protected void processWelcomeImg() {
        mWelcomeLayout.setVisibility(View.GONE);
        if(isShowGuide()) {
            mImgGuide.setVisibility(View.VISIBLE);
            // The listener is attached only when the guide is shown, so onClick's guide branch can
            // only run after this point.
            mImgGuide.setOnClickListener(this);
        }
     }
    
    /**
     * Positions 1 and 5 match no case and leave the icons as they were.
     */
    private void changeButtongState(int index) {
        switch (index) {
        case FRAMGE_ZIXUN:
            setTvImage(mImgZiXun);
            break;
        case FRAMGE_TUKU:
            setTvImage(mImgBaike);
            break;
        case FRAMGE_ELVEREX:
            setTvImage(mImgElverex);
            break;
        case FRAMGE_RECOMD:
            setTvImage(mImgRecomd);
            break;
        case FRAMGE_USERSETTING:
            setTvImage(mImgUser);
            break;
        }
    }

    /**
     * Resets all five icons to their normal image, then gives the one passed in its highlighted
     * image; a view that is none of the five leaves none highlighted.
     */
    private void setTvImage(ImageView view) {
        mImgZiXun.setImageResource(R.drawable.bottom_icon_home);
        
        mImgBaike.setImageResource(R.drawable.bottom_icon_like);
        mImgElverex.setImageResource(R.drawable.bottom_icon_search);
        mImgRecomd.setImageResource(R.drawable.bottom_icon_topic);
        mImgUser.setImageResource(R.drawable.bottom_icon_item);
        
        if(view.equals(mImgZiXun)) {
            mImgZiXun.setImageResource(R.drawable.bottom_icon_home_on);
        } else if(view.equals(mImgBaike)) {
            mImgBaike.setImageResource(R.drawable.bottom_icon_like_on);
        } else if(view.equals(mImgElverex)) {
            mImgElverex.setImageResource(R.drawable.bottom_icon_search_on);
        } else if(view.equals(mImgRecomd)) {
            mImgRecomd.setImageResource(R.drawable.bottom_icon_topic_on);
        } else if(view.equals(mImgUser)) {
            mImgUser.setImageResource(R.drawable.bottom_icon_item_on);
        }
    }

    private void handleUpate() {
        UmengUpdateAgent.update(this);
        // Unlike the startup check, this one does not pop up automatically; the listener below
        // shows the dialog for status 0 and a toast for status 1, 2 or 3.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                    break;
                case 1: // has no update
                    Toast.makeText(MainActivity.this, "当前版本已经是最新版本！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2: // none wifi
                    Toast.makeText(MainActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3: // time out
                    Toast.makeText(MainActivity.this, "网络连接超时，烦请重试", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        });
    }
    
    public void saveGuide() {
        // getPreferences uses a file private to this activity, so the guide flag is not shared
        // with other activities.
        SharedPreferences setting = getPreferences(Context.MODE_APPEND);
        // commit writes to storage before returning, on the UI thread.
        setting.edit().putBoolean(GuideKey, false).commit();
    }
    
    public boolean isShowGuide() {
        SharedPreferences setting = getPreferences(Context.MODE_APPEND);
         
        return setting.getBoolean(GuideKey, true);
    }
}
