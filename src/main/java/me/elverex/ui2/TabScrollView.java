/*
 * A HorizontalScrollView subclass that passes the three standard view constructors straight to the
 * base class and declares a nested callback interface that receives a selected tab's name.
 */
package me.elverex.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabScrollView extends HorizontalScrollView {

	public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabScrollView(Context context) {
		super(context);
	}
	

	public void nextSelected(){
		
	}
	
	public void previousSelected(){
		
	}
	
	public static interface TabSelectedCallbck{
		public void onTabSelected(String tabName);
	}
}
