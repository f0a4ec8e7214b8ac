/*
 * Shows one item as a ViewPager page: its full image, its comments, a like count, a favorite
 * checkbox and a share button. Instances must be built through newInstance, because onCreate reads
 * the item from the arguments and onCreateView dereferences it. Button clicks are routed by
 * comparing the clicked view with each stored button. Posting a comment hands CommentImpl to
 * SocializeCompent, which reloads the list and clears the input on completion. Sharing first
 * fetches the bitmap on a background thread, then shares it on the main thread.
 */
package me.elverex.ui.fragment.tuku.detail;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import me.elverex.R;
import me.elverex.ui.ImageDetailFragment;
import me.elverex.ui.favor.FavorAsyncTask;
import me.elverex.ui.fragment.tuku.TukuDetailObject;
import me.elverex.umeng.SocializeCompent;
import me.elverex.util.ImageLoaderPicasso;

/**
 * This fragment will populate the children of the ViewPager from {@link TukuDetailSlideActivity}.
 */
public class TukuDetailFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * Argument keys written by newInstance and read back in onCreate; the item is stored under
     * IMAGE_DATA_EXTRA as a Serializable.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    private static final String PAGE_TITLE_EXTRA = "page";
    private TukuDetailObject.TukuDetailItem mDetailItem;
    private String mPageTitle;
    /**
     * Written by ImageTask's background step and read in its onPostExecute, which the AsyncTask
     * contract runs afterwards on the main thread.
     */
    private Bitmap mImageBmp;
    private ListView mCommentListView;
    private TextView mDescriptionTv;
    private ImageView mImageView;
    private EditText mCommentEdit;
    private CheckBox mShouchang;
    private ImageButton mShareBtn;
    private Button mLikeBtn;
    private Button mComment;
    /**
     * A single callback per fragment, reused for every comment this page posts.
     */
    private CommentImpl mCallBack = new CommentImpl();

    /**
     * Factory method to generate a new instance of the fragment for one detail item.
     *
     * @param detail The detail item to show
     * @param title The page title, e.g. "3/10"
     * @return A new instance of TukuDetailFragment with these extras
     */
    static TukuDetailFragment newInstance(TukuDetailObject.TukuDetailItem detail, String title) {
        final TukuDetailFragment f = new TukuDetailFragment();

        final Bundle args = new Bundle();
        args.putSerializable(IMAGE_DATA_EXTRA, detail);
        args.putString(PAGE_TITLE_EXTRA, title);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public TukuDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the item becomes null. onCreateView uses mDetailItem unconditionally,
        // so the fragment must be built through newInstance.
        mDetailItem = (TukuDetailObject.TukuDetailItem) (getArguments() != null ? getArguments().getSerializable(IMAGE_DATA_EXTRA) : null);
        mPageTitle = getArguments() != null ? getArguments().getString(PAGE_TITLE_EXTRA) : "";
        
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.faxing_viewpaper_detail_item, container, false);
        mImageView = (ImageView) v.findViewById(R.id.img);
        // The full url is loaded here with the big placeholder, whereas the grid cell uses the
        // thumbnail.
        Picasso.with(getActivity()).load(mDetailItem.url).setCorner(false).placeholder(R.drawable.img_default_big).into(mImageView);
        mComment = (Button)v.findViewById(R.id.comment);
        mComment.setOnClickListener(this);
        mCommentEdit = (EditText)v.findViewById(R.id.commitinput);
        mCommentEdit.clearFocus();
        mShouchang = (CheckBox)v.findViewById(R.id.shoucang);
        mShouchang.setOnCheckedChangeListener(this);
        
        mShareBtn = (ImageButton)v.findViewById(R.id.share);
        mShareBtn.setOnClickListener(this);
        
        mLikeBtn = (Button)v.findViewById(R.id.like);
        mLikeBtn.setOnClickListener(this);
        mLikeBtn.setText(String.valueOf(mDetailItem.favor_count));
        
        mCommentListView = (ListView)v.findViewById(R.id.commentlist);
        mCommentListView.setFocusable(false);
        // Fills the comment list for this item's id, and the same call refreshes it in
        // CommentImpl.onComplete.
        SocializeCompent.getComment(getActivity(), mCommentListView , mDetailItem.id);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onClick(View v) {
		if(v.equals(mComment)) {
			String content = mCommentEdit.getEditableText().toString();
			// trim makes whitespace-only input count as empty, so a comment of only spaces shows
			// the long toast instead of being posted.
			if(content == null || content.trim().length() == 0) {
				Toast.makeText(getActivity(), "请输入评论的内容", Toast.LENGTH_LONG).show();
			} else {
				// mCallBack is passed so the list reloads and the input clears once the comment is
				// done.
				SocializeCompent.comment(getActivity(), content, mDetailItem.id, mCallBack);
			}
		} else if(v.equals(mShareBtn)) {
			ImageTask task = new ImageTask();
			task.execute();
		} else if(v.equals(mLikeBtn)) {
			// The like button is given to the task together with the item, and the item id is the
			// only task parameter.
			FavorAsyncTask task = new FavorAsyncTask(mLikeBtn, mDetailItem);
        	task.execute(new String[]{mDetailItem.id});
		} 
	}
	
	public class CommentImpl implements ImageDetailFragment.IComment {

		@Override
		public void onComplete() {
			// Reloads comments before clearing the input, so the posted comment appears in the
			// list.
			SocializeCompent.getComment(getActivity(), mCommentListView , mDetailItem.id);
			mCommentEdit.setText("");
			mCommentEdit.clearFocus();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.equals(mShouchang)) {
			// Called on every toggle; the checkbox itself is passed along with the item's id, url
			// and thumbnail, and the new checked state is not read here.
			SocializeCompent.Shoucang(getActivity(), mShouchang , mDetailItem.id, mDetailItem.url, mDetailItem.thumbnail, mDetailItem.id);
		}
	}
	
	/**
	 * Splits sharing into two steps: the bitmap download in doInBackground, then the share call in
	 * onPostExecute. This order ensures mImageBmp is set before sharing starts.
	 */
	private class ImageTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			SocializeCompent.share(getActivity(), mImageBmp);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mImageBmp =	ImageLoaderPicasso.getDetailImage(getActivity(), mDetailItem.url);
			return null;
		}
		
	}

}
