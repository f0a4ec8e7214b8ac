/*
 * PagerAdapter over a fixed list of prebuilt page views, where each view is its own page key. A
 * page is added to the container when it is instantiated and removed when it is destroyed. Each
 * instantiation loads the image whose path is stored in the view's tag, prefixed with the server
 * address, into the page's img view.
 */
package me.elverex.ui.fragment.zixun;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.protocol.HttpServerUtil;

public class ZixunPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<View> mZixunList;
	/**
	 * Holds the last count that getCount returned.
	 */
	private int size = 0;

	public ZixunPagerAdapter(Context context, ArrayList<View> list) {
		mContext = context;
		if (list != null) {
			mZixunList = list;
		} else {
			mZixunList = new ArrayList<View>();
		}
	}

	@Override
	public int getCount() {
		size = mZixunList.size();
		return mZixunList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The key that instantiateItem returns is the view itself, so an identity check matches a
		// page to its view.
		return (view == obj);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mZixunList.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// The base behaviour reports every page as unchanged.
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mZixunList.get(position);
		container.addView(view);
		ImageView pic = (ImageView) view.findViewById(R.id.img);
		Picasso.with(mContext)
		.load(HttpServerUtil.HTTP_SERVER + view.getTag())
		.setCorner(false)
		.placeholder(R.drawable.img_default_big)
		.into(pic);
		
		return mZixunList.get(position);
	}
}
