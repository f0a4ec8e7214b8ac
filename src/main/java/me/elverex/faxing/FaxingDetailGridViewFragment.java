/*
 * Shows a grid of thumbnails for the list held in the static FaxingDetailActivity.mFaxingList. The
 * view is inflated in onCreateView, where the adapter and a scroll listener are attached. The
 * adapter reads the shared list directly on every call, so the list must be populated before the
 * grid is shown.
 */
package me.elverex.faxing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import me.elverex.R;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.FaxingDetailActivity;
import me.elverex.util.ImageLoaderPicasso;

public class FaxingDetailGridViewFragment extends Fragment implements AbsListView.OnScrollListener {
	private GridView mGridView;
	private GridViewAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.faxing_gridview_detail, null);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		mAdapter = new GridViewAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return FaxingDetailActivity.mFaxingList.size();
		}

		@Override
		public Object getItem(int position) {
			return FaxingDetailActivity.mFaxingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemview;
			// Reuses a scrolled-off cell when the grid offers one, inflating a new cell only
			// otherwise.
			if (convertView != null) {
				itemview = convertView;
			} else {
				itemview = LayoutInflater.from(getActivity()).inflate(
						R.layout.faxing_gridview_detail_item, null);
			}
			ImageView img = (ImageView) itemview
					.findViewById(R.id.img);
			// Every bind reloads the image, so a recycled cell gets its new picture; the thumbnail
			// path is relative and is prefixed with the server base.
			ImageLoaderPicasso.LoadSubImage(getActivity(),
					HttpServerUtil.HTTP_SERVER
					+ FaxingDetailActivity.mFaxingList.get(position).thumbnail, img);
			return itemview;
		}

	}
}
