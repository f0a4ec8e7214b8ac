/*
 * One page of the detail pager, showing a large image for one item along with its favor count,
 * comment list and controls to comment, share, favorite and like. The item and page label come in
 * through the arguments bundle from newInstance. ImageTask loads the bitmap off the main thread
 * into mImageBmp, which the share action also uses. Comments are posted through SocializeCompent
 * with a CommentImpl callback that reloads the list and clears the input.
 */
package me.elverex.ui;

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

import me.elverex.R;
import me.elverex.protocol.FaxingAgent.FaxingDetailItem;
import me.elverex.ui.favor.FavorAsyncTask;
import me.elverex.umeng.SocializeCompent;
import me.elverex.util.ImageLoaderPicasso;

public class ImageDetailFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    
    private static final String IMAGE_DATA_EXTRA = "resId";
    private static final String PAGE_TITLE_EXTRA="page";
    
    private FaxingDetailItem mDetailItem;
    private ImageView mImageView;
    private String mPageTitle;
    private TextView mDescriptionTv;
    
    private Bitmap mImageBmp;
    private Button mLikeBtn;
    private ImageButton mShareBtn;
    
    private CheckBox    mShouchang;
    
    private Button mComment;
    private EditText mCommentEdit;
    
    private ListView mCommentListView;
    
    /**
     * Made once per fragment and passed with each posted comment, so its onComplete runs against
     * this page's views.
     */
    private CommentImpl mCallBack=new CommentImpl();
    
    /**
     * Data travels in the arguments bundle rather than a constructor, so a fragment the framework
     * recreates gets the same item and label back.
     */
    static ImageDetailFragment newInstance(FaxingDetailItem detailItem ,String page) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable(IMAGE_DATA_EXTRA, detailItem);
        args.putString(PAGE_TITLE_EXTRA, page);
        f.setArguments(args);
        
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the item is null and the label is the empty string.
        mDetailItem = getArguments() != null ? (FaxingDetailItem)getArguments().getSerializable(IMAGE_DATA_EXTRA) : null;
        mPageTitle = getArguments() != null ? getArguments().getString(PAGE_TITLE_EXTRA) : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.faxing_viewpaper_detail_item, container, false);
        mImageView = (ImageView) v.findViewById(R.id.img);
        
        mComment=(Button)v.findViewById(R.id.comment);
        mComment.setOnClickListener(this);
        
        mCommentEdit=(EditText)v.findViewById(R.id.commitinput);
        mCommentEdit.clearFocus();
        
        mShouchang=(CheckBox)v.findViewById(R.id.shoucang);
        mShouchang.setOnCheckedChangeListener(this);
        
        mShareBtn = (ImageButton) v.findViewById(R.id.share);
        mShareBtn.setOnClickListener(this);
        
        mLikeBtn=(Button)v.findViewById(R.id.like);
        mLikeBtn.setOnClickListener(this);
        
        // The like button shows the stored count, and FavorAsyncTask is handed this same button to
        // refresh after a like.
        mLikeBtn.setText(String.valueOf(mDetailItem.favor_count));
        
        mCommentListView = (ListView) v.findViewById(R.id.commentlist);
        mCommentListView.setFocusable(false);
        // Loads existing comments for this item's id into the list when the view is built.
        SocializeCompent.getComment(getActivity(), mCommentListView, mDetailItem.id);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here rather than in onCreateView so getActivity is attached when the background
        // step calls the loader.
        final ImageTask imageTask = new ImageTask();
        imageTask.execute((Void) null);
    }
    
    /**
     * onPreExecute shows the large placeholder on the main thread. doInBackground fetches the
     * bitmap into mImageBmp. onPostExecute then shows either that bitmap or failed_load when the
     * fetch returned null.
     */
    private class ImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            
            if(mImageBmp!=null){
                mImageView.setImageBitmap(mImageBmp);
            }else{
                mImageView.setImageResource(R.drawable.failed_load);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mImageView.setImageResource(R.drawable.img_default_big);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The result goes to a field rather than the task's return value; onPostExecute reads
            // it on the main thread after this step ends.
            mImageBmp=ImageLoaderPicasso.getDetailImage(getActivity(),mDetailItem.url);
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        
        // A single handler serves three buttons and picks the action by which view was clicked.
        if(v.equals(mComment)){
            String text=mCommentEdit.getEditableText().toString();
            // Whitespace-only input is rejected, e.g. "   " trims to length 0 and shows a long
            // toast instead of posting.
            if(text==null||text.trim().length()==0){
                Toast.makeText(getActivity(), "请输入评论的内容", Toast.LENGTH_LONG).show();
            }else{
                SocializeCompent.comment(getActivity(), text, mDetailItem.id,mCallBack);
            }
        }else if(v.equals(mShareBtn)){
            // mImageBmp is null until ImageTask finishes, and stays null if the fetch failed.
            SocializeCompent.share(getActivity(), mImageBmp);
        }else if(v.equals(mLikeBtn)){
            FavorAsyncTask task = new FavorAsyncTask(mLikeBtn,mDetailItem);
            task.execute(new String[]{mDetailItem.id});
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on both checking and unchecking; SocializeCompent receives the checkbox itself
        // along with the item's id, url and thumbnail.
        if(buttonView.equals(mShouchang)){
            SocializeCompent.Shoucang(getActivity(), mShouchang, mDetailItem.id, mDetailItem.url, mDetailItem.thumbnail, mDetailItem.id);
        }
    }
    
    /**
     * Called after a comment is posted: it reloads the list for the same item id so the new
     * comment shows, then empties and unfocuses the input.
     */
    public class CommentImpl implements IComment{
        
        @Override
        public void onComplete() {
            SocializeCompent.getComment(getActivity(), mCommentListView, mDetailItem.id);
            mCommentEdit.setText("");
            mCommentEdit.clearFocus();
        }
        
    }
    
    public interface IComment {
        public void onComplete();
    }
}
