/*
 * A list row view that inflates a layout holding an image and two text views, then fills them from
 * one ListViewInfo record. setItemInfo stores the record, starts an asynchronous thumbnail fetch
 * through Volley, and renders the title and description as HTML. Each constructor calls init, so
 * the child views are bound before setItemInfo can use them.
 */
package me.elverex.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import me.elverex.R;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ui.fragment.zixun2.ZixunInfoData;
import me.elverex.util.BitmapCache;
import me.elverex.util.MyVolley;

public class ZixunListViewItem extends LinearLayout {

	private ImageView mImgImage;
	private TextView mTvTitle;
	private TextView mTvSummary;
	
	private ZixunInfoData.ListViewInfo mInfo;
	
	public ZixunListViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ZixunListViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZixunListViewItem(Context context) {
		super(context);
		init(context);
	}
	
	public void setItemInfo(ZixunInfoData.ListViewInfo info){
		// The record must be stored first because loadImageByVolley reads its thumbnail path from
		// mInfo.
		this.mInfo = info;
		loadImageByVolley();
		mTvTitle.setText(Html.fromHtml(mInfo.item_title));
		mTvSummary.setText(Html.fromHtml(mInfo.item_desc));
	}
	
	private void init(Context context){
		// Passing this as the root attaches the inflated children to this layout, so the returned
		// view is this view itself.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_zixun_listview_item, this);
		mImgImage = (ImageView) view.findViewById(R.id.img);
		mTvTitle = (TextView) view.findViewById(R.id.title);
		mTvSummary = (TextView) view.findViewById(R.id.summary);
	}


	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
    private void loadImageByVolley(){

    	// The thumbnail field is a path appended to the server base address.
    	String imgUrl = HttpServerUtil.HTTP_SERVER + mInfo.item_thumbnail;
        RequestQueue requestQueue = MyVolley.getRequestQueue(getContext());
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        
        // The listener shows img_default_small while the request is pending and again if it fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImgImage, R.drawable.img_default_small, R.drawable.img_default_small);
        imageLoader.get(imgUrl, listener);
    }
	
}
