/*
 * Feeds a list of push messages to a list or grid view, one two-line platform row per message,
 * with the content on top and the time below. The list is held by reference, so changes the caller
 * makes to it later show after notifyDataSetChanged.
 */
package me.elverex.push.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One cell per push message: its content above its time.
 */
public class PushInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PushInfoItem> mList;

	public PushInfoAdapter(Context context, ArrayList<PushInfoItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the messages' own _id values, not their positions.
		return mList.get(position)._id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, and only its two texts are set again.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PushInfoItem item = mList.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.content);
		((TextView) view.findViewById(android.R.id.text2)).setText(item.time);
		return view;
	}
}
