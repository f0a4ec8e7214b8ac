/*
 * Feeds a ViewPager with one detail page per image item, each with an image area, a like count, a
 * comment box and the item's comment list. Pages are inflated once and reused from a cache. Each
 * time a page is instantiated, its click handling is bound again and its comments are fetched
 * through SocializeCompent. Posting goes through SocializeCompent.comment, whose completion
 * callback reloads the list and empties the input.
 */
package me.elverex.ui.fragment.tuku;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.ui.ImageDetailFragment;
import me.elverex.ui.fragment.tuku.TukuDetailObject.TukuDetailItem;
import me.elverex.umeng.SocializeCompent;

/**
 * One page per item. mViewList has one slot per item and starts all null, so instantiateItem
 * inflates a page the first time and keeps it there for later.
 */
public class TukuDetailPagerAdapter extends PagerAdapter {
	private Context mContext = null;
	private ArrayList<TukuDetailItem> mData = new ArrayList<TukuDetailObject.TukuDetailItem>();
	private ArrayList<View> mViewList = new ArrayList<View>();

	public TukuDetailPagerAdapter(Context context, ArrayList<TukuDetailItem> data) {
		super();
		mContext = context;
		if (data != null) {
			// The caller's list is kept as is, and mViewList gets one null slot per item only
			// here, so both sizes must stay equal for get(position) to work.
			mData = data;
			for (TukuDetailItem item : mData) {
				mViewList.add(null);
			}
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the page; the inflated view stays in mViewList and is added back by the
		// next instantiateItem for that position.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.faxing_viewpaper_detail_item, null);
			mViewList.set(position, view);
		}
		container.addView(view);
		
		final TukuDetailItem item = mData.get(position);

		final ImageView img = (ImageView) view.findViewById(R.id.img);
		final Button commentBtn = (Button) view.findViewById(R.id.comment);
		final EditText commentEdit = (EditText) view.findViewById(R.id.commitinput);
		commentEdit.clearFocus();
		final ImageButton shareBtn = (ImageButton) view.findViewById(R.id.share);
		
		final Button likeBtn = (Button) view.findViewById(R.id.like);
		// Gson leaves favor_count at 0 when the reply lacks it, so the label then reads 0.
		likeBtn.setText(String.valueOf(item.favor_count));
		final ListView commentListView = (ListView) view.findViewById(R.id.commentlist);
		commentListView.setFocusable(false);

		// Share and like clicks do nothing; only the comment button posts
		View.OnClickListener clicklisten = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.equals(shareBtn) && !v.equals(likeBtn) && v.equals(commentBtn)) {
					String content = commentEdit.getEditableText().toString();
					// Input that is empty or only whitespace shows a toast and posts nothing.
					if(content == null || content.trim().length() == 0){
						Toast.makeText(mContext, "请输入评论的内容", Toast.LENGTH_LONG).show();
					}else{
						// Local callback: once the post completes, it refetches this item's
						// comments into the same list view and resets the input.
						class CommentImpl implements ImageDetailFragment.IComment {
							@Override
							public void onComplete() {
								SocializeCompent.getComment(mContext, commentListView, item.id);
								commentEdit.setText("");
								commentEdit.clearFocus();
							}
						}
						CommentImpl callback = new CommentImpl();
						SocializeCompent.comment(mContext, content, item.id, callback);
					}
				}
			}
		};
		shareBtn.setOnClickListener(clicklisten);
		commentBtn.setOnClickListener(clicklisten);
		likeBtn.setOnClickListener(clicklisten);
		
		// Comments reload on every instantiation, including when a cached page is shown again.
		SocializeCompent.getComment(mContext, commentListView, item.id);

		return view;
	}
}
