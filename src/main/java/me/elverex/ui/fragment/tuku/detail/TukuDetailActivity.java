/*
 * Shows a grid of detail items passed in through the launching Intent, under a title also taken
 * from the Intent. Tapping a cell opens TukuDetailSlideActivity at that position for a result, and
 * when it returns, the grid moves to the position reported back. Each cell loads its thumbnail
 * with Picasso and shows the item's favor count. Tapping a cell's love area runs FavorAsyncTask
 * with that item and its count label.
 */
package me.elverex.ui.fragment.tuku.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.elverex.App;
import me.elverex.R;
import me.elverex.ui.favor.FavorAsyncTask;
import me.elverex.ui.fragment.tuku.TukuDetailObject;

public class TukuDetailActivity extends Activity{
	public static final int REQUEST_CODE = 101;
	public int mCurrentPage = 0;
	public int mTotalPages = 0;
	
	public String mImageId = "";
	public String mTagId = "";
	public String mTitle;
	
	public int mPosition = 0;
	private GridView mGridView;
	private GridViewAdapter mAdapter;
	private TextView mTvTitle;
	public ArrayList<TukuDetailObject.TukuDetailItem> mTukuDetailList = new ArrayList<TukuDetailObject.TukuDetailItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faxing_gridview_detail);
		// Replaces the empty list built at the field with the list from the "detail" extra. The
		// adapter reads this field directly, so it must be set before the adapter is attached.
		mTukuDetailList = (ArrayList<TukuDetailObject.TukuDetailItem>) getIntent().getSerializableExtra("detail");
		mTotalPages = getIntent().getIntExtra("totalPages", 0);
		mCurrentPage = 0;
		mTagId = getIntent().getStringExtra("tagId");
		mTitle = getIntent().getStringExtra("title");
		mGridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new GridViewAdapter();
		mGridView.setAdapter(mAdapter); 
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvTitle.setText(mTitle);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startDetailActivity(position);
			} 
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the slide screen ends without setting a result, and then the grid
		// keeps its current position.
		if(requestCode == REQUEST_CODE && data != null) {
			// The returned position defaults to 0 if the extra is absent, so the grid then jumps
			// to the first cell.
			mPosition = data.getIntExtra("position", 0);
			mGridView.setSelection(mPosition);
		}
	}

	/**
	 * Passes the whole list plus the tapped index so the pager can open on the same item. Nothing
	 * in this class assigns mImageId, so it is sent as its initial value.
	 */
	private void startDetailActivity(int position) { 
		Intent detailIntent = new Intent(TukuDetailActivity.this, TukuDetailSlideActivity.class);
		detailIntent.putExtra("detail",  mTukuDetailList);
		detailIntent.putExtra("imageId",  mImageId);
		detailIntent.putExtra("tagId",  mTagId);
		detailIntent.putExtra("position",  position);
        startActivityForResult(detailIntent, REQUEST_CODE);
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

	  /**
	   * Backed directly by mTukuDetailList, with each item's id equal to its position;
	   * notifyDataSetChanged is never called here, so the list is expected to stay fixed after
	   * onCreate.
	   */
	  private class GridViewAdapter extends BaseAdapter {

	        @Override
	        public int getCount() {
	            return mTukuDetailList.size();
	        }
	        
	        @Override
	        public Object getItem(int position) {
	            return mTukuDetailList.get(position);
	        }
	        
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View itemview = null;
	            // Reuses a recycled cell when the grid offers one, and inflates a new cell only
	            // when none is available.
	            if(convertView!=null){
	            	itemview = convertView;
	            }else{
	            	itemview = LayoutInflater.from(TukuDetailActivity.this).inflate(R.layout.faxing_gridview_detail_item,null);
	            }
	            final TukuDetailObject.TukuDetailItem item = mTukuDetailList.get(position);
	            ImageView img = (ImageView)itemview.findViewById(R.id.img);
	            // Loads the thumbnail rather than the full url, scaled to App.subWidth by
	            // App.subHeight and center-cropped to fill, with a placeholder shown until it
	            // arrives.
	            Picasso.with(TukuDetailActivity.this).load(item.thumbnail).placeholder(R.drawable.img_default_middle).resize(App.subWidth, App.subHeight).centerCrop().into(img);
	            RelativeLayout lovelayout = (RelativeLayout)itemview.findViewById(R.id.lovelayout);
	            final TextView lovetimes = (TextView)itemview.findViewById(R.id.lovetimes);
	            // The listener is set again on every bind because a recycled cell would otherwise
	            // keep the listener, and so the item, of the cell it last showed.
	            lovelayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						FavorAsyncTask task = new FavorAsyncTask(lovetimes, item);
			        	task.execute(new String[]{item.id});
					}
				});
	            lovetimes.setText(String.valueOf(mTukuDetailList.get(position).favor_count));
	            return itemview;
	        }
	    }
}
