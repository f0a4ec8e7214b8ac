/*
 * Backs a settings ListView with a list of UserCenterItem rows, inflating one row layout per item
 * and filling its title and summary views. The list is kept by reference, so the caller and the
 * adapter work on the same list object.
 */
package me.elverex.ui.fragment.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.elverex.R;

public class UserCenterAdapter extends BaseAdapter {
	private ArrayList<UserCenterItem> mData;
	private Context mContext;
	public UserCenterAdapter(Context context,ArrayList<UserCenterItem> data){
		mContext = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(data != null){
			mData  = data;
		}else if(mData == null){
			mData = new ArrayList<UserCenterItem>();
		}
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row id is simply its position.
		return index;
	}

	@Override
	public View getView(int index, View viewBase, ViewGroup parent) {
		View view = null;
		if(viewBase != null){
			view = viewBase;
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_ui_user_center_item, null);
		}
		// A recycled row gets this position's title and summary too.
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(mData.get(index).title);
		TextView summary = (TextView)view.findViewById(R.id.summary);
		if(mData.get(index).summary != null){
			summary.setText(mData.get(index).summary);
			summary.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the row height the same whether or not a summary
			// exists.
			summary.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
