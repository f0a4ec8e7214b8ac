/*
 * Sends a favor request for one item off the UI thread and shows the returned count.
 * doInBackground passes its first argument to FavorAgent.sendFavor as the id, and onPostExecute
 * writes the count to the text view and to whichever item the constructor stored.
 */
package me.elverex.ui.favor;

import android.os.AsyncTask;
import android.widget.TextView;

import me.elverex.protocol.FaxingAgent;
import me.elverex.ui.fragment.tuku.TukuDetailObject;

public class FavorAsyncTask extends AsyncTask<String, Void, FavorResult> {
    
    private TukuDetailObject.TukuDetailItem mTukuItem;
    
    private FaxingAgent.FaxingDetailItem mFaxingItem;
    
    private TextView mTv;
    
    public FavorAsyncTask(TextView tv, TukuDetailObject.TukuDetailItem item) {
        mTv = tv;
        mTukuItem = item;
        mFaxingItem = null;
    }
    
    public FavorAsyncTask(TextView tv, FaxingAgent.FaxingDetailItem item) {
        mTv = tv;
        mTukuItem = null;
        mFaxingItem = item;
    }

 
    @Override
    protected void onPostExecute(FavorResult result) {
        super.onPostExecute(result);
        // A null result or a nonzero status leaves the view and both items unchanged.
        if(result != null && result.status == 0) {
            mTv.setText(String.valueOf(result.data.count));
            
            if(mTukuItem != null) {
                mTukuItem.favor_count = result.data.count;
            } else if(mFaxingItem != null) {
                mFaxingItem.favor_count = result.data.count;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    
    @Override
    protected FavorResult doInBackground(String... para) {
        // Needs at least one argument; calling execute with none fails here.
        return FavorAgent.sendFavor(para[0]);
    }

}
