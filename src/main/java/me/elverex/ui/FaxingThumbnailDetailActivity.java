/*
 * Shows the items from the launching Intent as a grid of thumbnails with favor counts. Tapping a
 * cell opens FaxingDetailActivity for a result, passing the whole list and the tapped index. When
 * that screen returns, onActivityResult scrolls the grid to the last page viewed there. Each cell
 * loads its thumbnail through Picasso and has a favor control that runs FavorAsyncTask on the
 * item's id, which is given the cell's count text to update.
 */
package me.elverex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.elverex.App;
import me.elverex.R;
import me.elverex.protocol.FaxingAgent.FaxingDetailItem;
import me.elverex.ui.favor.FavorAsyncTask;

public class FaxingThumbnailDetailActivity extends Activity {
    
    /**
     * Matched in onActivityResult to recognize the answer from the detail pager.
     */
    public final static int REQUEST_CODE=101;
    
    public ArrayList<FaxingDetailItem> mFaxingList = new ArrayList<FaxingDetailItem>();
    public int mCurrentPage=0;
    public int mTotalPages=0;
    public String mImageId="";
    public String mTagId="";
    public int mPosition=0;
    
    private GridViewAdapter mAdapter;
    private GridView mGridView;
    private String mTitle;
    
    private TextView    mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faxing_gridview_detail);
        
        // The same "detail" list is later passed on unchanged to the detail pager, so grid
        // positions and pager positions refer to the same items.
        mFaxingList=(ArrayList<FaxingDetailItem>) getIntent().getSerializableExtra("detail");
        mTotalPages=getIntent().getIntExtra("totalPages", 0);
        mCurrentPage=0;
        mTagId=getIntent().getStringExtra("tagId");
        mTitle=getIntent().getStringExtra("title");
        
        mTvTitle=(TextView)findViewById(R.id.title);
        mTvTitle.setText(mTitle);
        
        mGridView=(GridView)findViewById(R.id.gridview);
        mAdapter=new GridViewAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startDetailActivity(position);
            }
        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the detail screen ends without a result Intent, in which case the
        // current selection is left alone; resultCode is not examined.
        if(requestCode == REQUEST_CODE && data != null){
            mPosition=data.getIntExtra("position", 0);
            
            // Scrolls so the returned item is visible, e.g. a returned 17 brings the 18th cell
            // into view.
            mGridView.setSelection(mPosition);
        }
    }

    private void startDetailActivity(int position) {
        Intent intent = new Intent(FaxingThumbnailDetailActivity.this, FaxingDetailActivity.class);
        
        intent.putExtra("detail", mFaxingList);
        intent.putExtra("imageId",mImageId);
        intent.putExtra("tagId",mTagId);
        intent.putExtra("position", position);
        intent.putExtra("title",mTitle);
        
        // Started for a result so the back press in the detail pager can report where the user
        // stopped.
        startActivityForResult(intent,REQUEST_CODE);
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Adapter positions map straight to list indexes, and the item id is the position itself.
     */
    private class GridViewAdapter extends BaseAdapter{
        
        @Override
        public int getCount() {
            return mFaxingList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaxingList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemview;
            // A recycled cell is reused, so the image, listener and count below are rebound on
            // every call; otherwise a reused cell would show the previous item.
            if(convertView!=null){
                itemview=convertView;
            }else{
                itemview = LayoutInflater.from(FaxingThumbnailDetailActivity.this).inflate(R.layout.faxing_gridview_detail_item,null);
            }
            final FaxingDetailItem item=mFaxingList.get(position);
            
            ImageView img =(ImageView)itemview.findViewById(R.id.img);
            // Picasso cancels any earlier request for the same ImageView, so a fast scroll does
            // not leave an old thumbnail in a reused cell; centerCrop after resize fills the
            // App.subWidth by App.subHeight box and crops the overflow.
            Picasso.with(FaxingThumbnailDetailActivity.this)
            .load(item.thumbnail)
            .placeholder(R.drawable.img_default_middle)
            .resize(App.subWidth,App.subHeight)
            .centerCrop()
            .into(img);
            
            RelativeLayout lovelayout=(RelativeLayout)itemview.findViewById(R.id.lovelayout);
            final TextView lovetimes=(TextView)itemview.findViewById(R.id.lovetimes);
            // The listener captures this binding's item and count view, so a tap always favors the
            // item the cell shows now.
            lovelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavorAsyncTask task = new FavorAsyncTask(lovetimes,item);
                    // The task gets the item id as its only parameter, and the count view to
                    // refresh.
                    task.execute(new String[]{item.id});
                }
            });
            lovetimes.setText(String.valueOf(item.favor_count));
            
            return itemview;
        }
        
    }
}
