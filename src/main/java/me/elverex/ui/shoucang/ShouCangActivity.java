/*
 * Shows the items returned by ShouCangManager.queryFaxingShoucang as a grid of thumbnails and
 * titles, and opens ShouCangDetailActivity at the tapped position. On each resume a worker thread
 * reloads the list into mShoucangList and posts MSG_INIT. The main-thread handler then builds a
 * new adapter and makes the grid visible. mShoucangList is shared by that thread, the adapter and
 * the click handler.
 */
package me.elverex.ui.shoucang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.umeng.common.Log;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.db.shoucang.ShouCangItem;
import me.elverex.db.shoucang.ShouCangManager;
import me.elverex.util.ImageLoaderPicasso;

public class ShouCangActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private ShoucangAdatper mAdapter;
	private ArrayList<ShouCangItem> mShoucangList = new ArrayList<ShouCangItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang_thumbnail_layout);
		mGridView = (GridView) findViewById(R.id.grid);
		mGridView.setOnItemClickListener(this);
		
		
		Picasso.with(this).cancelAllRequest();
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
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume for usage statistics.
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on every resume, not just once, so the grid is rebuilt each time the screen comes
		// back to the front.
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The field is replaced from the worker thread, before the handler rebuilds the
				// adapter on the main thread.
				mShoucangList = ShouCangManager.getInstance(getApplicationContext()).queryFaxingShoucang();
				// Views are touched only in the handler, because the handler was created on the
				// thread that built the activity.
				mHandler.sendEmptyMessage(MSG_INIT);
			}
		}.start();
	}

	private final int MSG_INIT = 1;
	/**
	 * Anonymous Handler bound to the looper of the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_INIT:
				
				// A fresh adapter each time; it holds no copy and reads mShoucangList on every
				// call.
				mAdapter = new ShoucangAdatper();
				mGridView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mGridView.setVisibility(View.VISIBLE);
				
				// Sets the listener again, although onCreate already set this activity as the
				// listener.
				mGridView.setOnItemClickListener(ShouCangActivity.this);
				break;
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(ShouCangActivity.this, ShouCangDetailActivity.class);
        // The whole list travels as a Serializable extra, and index picks the page the detail
        // screen opens on.
        intent.putExtra("shoucang", mShoucangList);
        intent.putExtra("index",position);
        Log.e("TTT","shoucang : " + position + "  : " + mShoucangList.get(position).thumbnail);
        startActivity(intent);
	}
	
	private class ShoucangAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			return mShoucangList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShoucangList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, since items carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemtview;
			// Reuses a recycled row when the grid offers one; otherwise it inflates a new one
			// without a parent.
			if (convertView != null) {
				itemtview = convertView;
			} else {
				itemtview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.shoucang_gridview_item,null);
			}

			ImageView img = (ImageView) itemtview.findViewById(R.id.img);
			// Loads the thumbnail field; the detail screen loads the url field instead.
			ImageLoaderPicasso.LoadSubImage(getApplicationContext(), mShoucangList.get(position).thumbnail, img);
			Log.e("TTT","shoucang : " + position + "  : " + mShoucangList.get(position).thumbnail);
			TextView tv = (TextView) itemtview.findViewById(R.id.title);
			tv.setText(mShoucangList.get(position).title);

			return itemtview;
		}
	}

}
