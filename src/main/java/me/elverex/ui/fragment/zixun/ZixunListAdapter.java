/*
 * Adapts categories to list rows, each showing the category description, a "more" link and up to
 * four tag thumbnails with titles. getView reuses a recycled row when one is given, clears all
 * four tag slots, fills one slot per tag in order, and hides the title strip when no tag has a
 * non-blank description. A tap on the "more" link or on a thumbnail opens that target address plus
 * the query suffix in WebViewActivity and records the category description through UBC.
 */
package me.elverex.ui.fragment.zixun;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.ubc.UBC;
import me.elverex.util.DensityUtil;

public class ZixunListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ZixunCategeryItem> mList;
	private String mGlobleparam;
	
	/**
	 * Keeps the caller's list reference; a null list becomes an empty one, so getCount returns 0.
	 */
	public ZixunListAdapter(Context context,ArrayList<ZixunCategeryItem> list,String globleparam){
		mContext = context;
		mGlobleparam = globleparam;
		if(list != null){
			mList = list;
		}else{
			mList = new ArrayList<ZixunCategeryItem>();
		}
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
		return position;
	}

	@Override
	public View getView(int position, View curview, ViewGroup parent) {
		View view;
		if(curview != null){
			view = curview;
		}else{
			// The row is inflated without a parent.
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_ui_zixun_listview_item, null);
		}
		
		final ZixunCategeryItem item = mList.get(position);
		// A null entry skips all binding and returns the row as it was given.
		if(item != null){
			TextView fenlan = (TextView) view.findViewById(R.id.fenlan);
			fenlan.setText(item.fenlan_desc);
			
			TextView more = (TextView) view.findViewById(R.id.more);
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener captures the item bound now; rebinding the row installs a new
					// listener.
					startZixunDetail(item.more + mGlobleparam, item.fenlan_desc);
				}
			});
			
			// A recycled row first drops the previous category's thumbnails, titles and taps, so
			// the slots without a tag stay empty.
			int[] tagImgIds = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };
			int[] tagTitleIds = { R.id.title1, R.id.title2, R.id.title3, R.id.title4 };
			for (int i = 0; i < tagImgIds.length; i++) {
				ImageView tagImg = (ImageView) view.findViewById(tagImgIds[i]);
				tagImg.setImageDrawable(null);
				tagImg.setOnClickListener(null);
				((TextView) view.findViewById(tagTitleIds[i])).setText("");
			}
			
			if(item.tags != null){
				ZixunCategeryItem.ZixunItem tag1 = null, tag2 = null, tag3 = null, tag4 = null;
				
				int categerysize = item.tags.size();
				// The row has four slots, so a category with 6 tags shows only its first 4.
				if(categerysize > 4){
					categerysize = 4;
				}


				// Cases fall through: with 3 tags, case 3 sets tag3, then tag2 and tag1 before the
				// break; with no tags the default leaves all four null.
				switch (categerysize) {
				case 4:
					tag4 = item.tags.get(3);
				case 3:
					tag3 = item.tags.get(2);
				case 2:
					tag2 = item.tags.get(1);
				case 1:
					tag1 = item.tags.get(0);
					break;

				default:
					break;
				}
				
				final ImageView tag_img1 = (ImageView) view.findViewById(R.id.img1);
				final ImageView tag_img2 = (ImageView) view.findViewById(R.id.img2);
				final ImageView tag_img3 = (ImageView) view.findViewById(R.id.img3);
				final ImageView tag_img4 = (ImageView) view.findViewById(R.id.img4);
				LinearLayout titlelayout = (LinearLayout) view.findViewById(R.id.title_layout);
				TextView tag_title1 = (TextView) view.findViewById(R.id.title1);
				TextView tag_title2 = (TextView) view.findViewById(R.id.title2);
				TextView tag_title3 = (TextView) view.findViewById(R.id.title3);
				TextView tag_title4 = (TextView) view.findViewById(R.id.title4);
				
				// One listener serves all four thumbnails and picks tag 0 to 3 according to which
				// image view was tapped.
				View.OnClickListener listen = new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                if (v.equals(tag_img1)) {
		                    startZixunDetail(item.tags.get(0).tag_desturl + mGlobleparam, item.fenlan_desc);
		                } else if (v.equals(tag_img2)) {
		                    startZixunDetail(item.tags.get(1).tag_desturl + mGlobleparam, item.fenlan_desc);
		                } else if (v.equals(tag_img3)) {
		                    startZixunDetail(item.tags.get(2).tag_desturl + mGlobleparam, item.fenlan_desc);
		                } else if (v.equals(tag_img4)) {
		                    startZixunDetail(item.tags.get(3).tag_desturl + mGlobleparam, item.fenlan_desc);
		                }
		            }
		        };
		        
		        // Set to true when any filled slot has a non-blank description.
		        boolean showTag = false;
		        
				// Thumbnails are 90 dp squares, centre-cropped, with a placeholder shown while
				// they load.
				int pic_width = DensityUtil.dip2px(mContext, 90);
				if(tag1 != null){
					Picasso.with(mContext)
			        .load(tag1.tag_thumbnail)
			        .placeholder(R.drawable.img_default_small)
			        .resize(pic_width, pic_width)
			        .centerCrop()
			        .into(tag_img1);
					tag_img1.setOnClickListener(listen);
					
					// A null, empty or whitespace-only description counts as absent, and the title
					// is left empty.
					if(tag1.tag_desc != null && !"".equals(tag1.tag_desc.trim())){
						tag_title1.setText(tag1.tag_desc);
						showTag = true;
					}else{
						tag_title1.setText("");
					}
				}
				if(tag2 != null){
					Picasso.with(mContext)
			        .load(tag2.tag_thumbnail)
			        .placeholder(R.drawable.img_default_small)
			        .resize(pic_width, pic_width)
			        .centerCrop()
			        .into(tag_img2);
					tag_img2.setOnClickListener(listen);
					
					if(tag2.tag_desc != null && !"".equals(tag2.tag_desc.trim())){
						tag_title2.setText(tag2.tag_desc);
						showTag = true;
					}else{
						tag_title2.setText("");
					}
				}
				if(tag3 != null){
					Picasso.with(mContext)
			        .load(tag3.tag_thumbnail)
			        .placeholder(R.drawable.img_default_small)
			        .resize(pic_width, pic_width)
			        .centerCrop()
			        .into(tag_img3);
					tag_img3.setOnClickListener(listen);
					
					if(tag3.tag_desc != null && !"".equals(tag3.tag_desc.trim())){
						tag_title3.setText(tag3.tag_desc);
						showTag = true;
					}else{
						tag_title3.setText("");
					}
				}
				if(tag4 != null){
					Picasso.with(mContext)
			        .load(tag4.tag_thumbnail)
			        .placeholder(R.drawable.img_default_small)
			        .resize(pic_width, pic_width)
			        .centerCrop()
			        .into(tag_img4);
					tag_img4.setOnClickListener(listen);
					
					if(tag4.tag_desc != null && !"".equals(tag4.tag_desc.trim())){
						tag_title4.setText(tag4.tag_desc);
						showTag = true;
					}else{
						tag_title4.setText("");
					}
				}

				// Visibility is set both ways because a recycled row may arrive with the strip
				// hidden.
				if(showTag){
					titlelayout.setVisibility(View.VISIBLE);
				}else{
					titlelayout.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}
	
    /**
     * Opens the address in WebViewActivity from the adapter's context, then records the click
     * under the category description.
     */
    private void startZixunDetail(String url,String tag) {
    	Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		UBC.statZixunClick(mContext, tag);
    }
}
