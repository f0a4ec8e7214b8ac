package me.elverex.ui.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main pager. It never takes a touch from its pages, so the pagers inside them keep their
 * swipes; its own pages change only through the bottom buttons.
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context) {
		super(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
