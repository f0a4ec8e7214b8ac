/*
 * Shows the push items marked as favorite (used equal to 3) in a grid, loads them once in
 * onCreate, and reports pauses and resumes to Baidu's statistics service.
 */
package me.elverex.push.data;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.push.DBManager;

public class ShowPushListActivity extends Activity {
	private GridView mGridView;
	PushInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_info_listview);
		mGridView = (GridView) findViewById(R.id.grid);

		DBManager dbManager = new DBManager(this);

		// The cast holds because the query builds an ArrayList. The list is fully loaded here, so
		// the database can be closed right after.
		ArrayList< PushInfoItem> list = (ArrayList< PushInfoItem>)
				dbManager.queryPushInfoItemByUsed( PushInfoItem.PUSHINFO_FAVORITE);

		dbManager.closeDB();

		mAdapter = new PushInfoAdapter(this, list);
		
		mGridView.setAdapter(mAdapter);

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

}
