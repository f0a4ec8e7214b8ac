/*
 * Shows the same items as a three-column grid built in code, with no layout file, and opens
 * ShouCangDetailActivity at the tapped position. On each resume a worker thread queries
 * ShouCangManager.queryFaxingShoucang and sends the list inside a MSG_INIT message. The
 * main-thread handler assigns mShoucangList and builds a new adapter, so the list field is only
 * written on the main thread, where the adapter and click handler read it.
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

import com.umeng.common.Log;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.db.shoucang.ShouCangItem;
import me.elverex.db.shoucang.ShouCangManager;
import me.elverex.util.ImageLoaderPicasso;

public class ShouCangRActivty extends Activity implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private GridViewAdapter mAdapter;

	private ArrayList<ShouCangItem> mShoucangList = new ArrayList<ShouCangItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The grid is created directly and used as the whole content view.
		mGridView = new GridView(this);
		mGridView.setNumColumns(3);
		mGridView.setBackgroundColor(-255);
		setContentView(mGridView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The list is reloaded at every resume on a worker thread and handed to the main
				// thread, which replaces it together with the adapter.
				ArrayList<ShouCangItem> list = ShouCangManager.getInstance(getApplicationContext()).queryFaxingShoucang();
				mHandler.obtainMessage(MSG_INIT, list).sendToTarget();
			}
		}.start();
	}

	private final int MSG_INIT = 1;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_INIT:
				// The list is replaced before the adapter is built, so the adapter's first
				// getCount sees the new data.
				mShoucangList = (ArrayList<ShouCangItem>) msg.obj;
				mAdapter = new GridViewAdapter();
				mGridView.setAdapter(mAdapter);
				// Clicks are wired only once data has arrived.
				mGridView.setOnItemClickListener(ShouCangRActivty.this);
				break;
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShouCangDetailActivity.class);
		// The list from the latest load is passed whole, with position as the start page.
		intent.putExtra("shoucang", mShoucangList);
		intent.putExtra("index", position);
		startActivity(intent);
	}
	
	private class GridViewAdapter extends BaseAdapter{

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemtview;
			// Reuses a recycled row when offered; otherwise it inflates the same item layout as
			// the other grid screen.
			if (convertView != null) {
				itemtview = convertView;
			} else {
				itemtview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.shoucang_gridview_item,null);
			}

			ImageView img = (ImageView) itemtview.findViewById(R.id.img);
			// Each bind asks ImageLoaderPicasso for the thumbnail again, including on recycled
			// rows.
			ImageLoaderPicasso.LoadSubImage(getApplicationContext(), mShoucangList.get(position).thumbnail, img);
			Log.e("TTT","shoucang : " + position + "  : " + mShoucangList.get(position).thumbnail);
			TextView tv = (TextView) itemtview.findViewById(R.id.title);
			tv.setText(mShoucangList.get(position).title);

			return itemtview;
		}
	}

}
