/*
 * Shows a list of hairstyle groups, each row with its name and three thumbnails, and opens a
 * detail screen when a row is tapped. Group data comes from TukuAgent on an AsyncTask started in
 * onCreate. onCreateView loads it again only if nothing is loading and the list is still empty. A
 * tap runs a second task that fetches the group's first page behind a loading dialog, then starts
 * TukuDetailActivity with the title, the item list and the group's URL. mIsLoading, mList and
 * mAdaptor are shared between lifecycle methods and the tasks' main-thread callbacks.
 */
package me.elverex.ui.fragment.tuku;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.elverex.App;
import me.elverex.R;
import me.elverex.ubc.UBC;
import me.elverex.ui.fragment.tuku.TukuAgent.TukuGroup;
import me.elverex.ui.fragment.tuku.TukuAgent.TukuGroupList;
import me.elverex.ui.fragment.tuku.detail.TukuDetailActivity;
import me.elverex.util.DialogUtil;

public class TukuFragment extends Fragment {

    private ListView mListView = null;

    /**
     * Replaced whole by the task's result; the adapter reads it on every call, so the rows show
     * whatever list is current.
     */
    private List<TukuGroup> mList = new ArrayList<TukuGroup>();
    private static final int MSG_GET_TUKU_GROUPS = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TUKU_GROUPS:
                    mAdaptor.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * True from task start until onPostExecute, so onCreateView does not start a second group load
     * while one is running.
     */
    private boolean mIsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TukuAsync async = new TukuAsync();
        mIsLoading = true;
        async.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // For example, if the first load returned null and the view is created again, the list is
        // empty and loading is false, so another load starts.
        if (!mIsLoading && mList.size() < 1) {
            TukuAsync async = new TukuAsync();
            mIsLoading = true;
            async.execute();
        }

        View view = inflater.inflate(R.layout.fragment_ui_tuku, null);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setBackgroundColor(getResources().getColor(
                R.color.fragment_tuku_bg));
        mListView.setCacheColorHint(getResources().getColor(
                R.color.fragment_tuku_bg));

        initTukuListview();

        return view;
    }

    /**
     * Builds a new adapter on each call. It is called from onCreateView and again when data
     * arrives, and does nothing before the view exists or without an activity; in that case a
     * later onCreateView sets the list up.
     */
    private void initTukuListview() {
        if (mListView != null && getActivity() != null) {
            mAdaptor = new TukuAdaptor(getActivity());
            mListView.setAdapter(mAdaptor);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TukuGroup tukuGroup = (TukuGroup) mAdaptor.getItem(position);

                    UBC.statTukuClick(getActivity(), tukuGroup.hairType);

                    TukuDetailAsync async = new TukuDetailAsync();
                    // Passes the group's moreUrl and hairType, which doInBackground reads back as
                    // params[0] and params[1].
                    async.execute(tukuGroup.moreUrl, tukuGroup.hairType);
                }
            });
        }
    }

    /**
     * Null until initTukuListview first runs with both a list view and an activity.
     */
    private TukuAdaptor mAdaptor;

    private class TukuAdaptor extends BaseAdapter {

        private Context mContext = null;

        public TukuAdaptor(Context context) {
            mContext = context;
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

        /**
         * Reuses the recycled row when one is given. Each group must hold at least three images,
         * since indices 0 to 2 are read without a check.
         */
        @Override
        public View getView(int position, View curView, ViewGroup parent) {
            TukuGroup tukuGroup = (TukuGroup) getItem(position);

            View view = null;
            if (curView != null) {
                view = curView;
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_ui_tuku_listview_item, null);
            }

            TextView name = (TextView) view.findViewById(R.id.title);
            name.setText(tukuGroup.hairType);

            ImageView img1 = (ImageView) view.findViewById(R.id.img1);
            ImageView img2 = (ImageView) view.findViewById(R.id.img2);
            ImageView img3 = (ImageView) view.findViewById(R.id.img3);

            // Each thumbnail is scaled to App.subWidth by App.subHeight and center-cropped to fill
            // its cell.
            Picasso.with(mContext).load(tukuGroup.hairList.get(0).thumbnail).resize(App.subWidth, App.subHeight).centerCrop().into(img1);
            Picasso.with(mContext).load(tukuGroup.hairList.get(1).thumbnail).resize(App.subWidth, App.subHeight).centerCrop().into(img2);
            Picasso.with(mContext).load(tukuGroup.hairList.get(2).thumbnail).resize(App.subWidth, App.subHeight).centerCrop().into(img3);
            return view;
        }
    }

    private class TukuAsync extends AsyncTask<Void, Void, TukuGroupList> {
        @Override
        protected void onPostExecute(TukuGroupList result) {
            super.onPostExecute(result);
            mIsLoading = false;
            // A refused request carries no data and keeps the list shown.
            if (result != null && result.data != null) {
                mList = result.data;
                initTukuListview();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsLoading = true;
        }

        protected TukuGroupList doInBackground(Void... params) {
            return TukuAgent.requestTukuGroups();
        }
    }

    /**
     * Only one loading dialog is tracked; each detail task dismisses any earlier one before
     * showing its own.
     */
    private AlertDialog mLoadingDialog = null;

    private class TukuDetailAsync extends AsyncTask<String, Integer, TukuDetailObject> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes.
         */
        private String url;
        private String hairType;

        @Override
        protected void onPostExecute(TukuDetailObject result) {
            super.onPostExecute(result);
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            // A refused request carries no data, and a fragment that has left its activity opens
            // nothing.
            if (result != null && result.data != null && getActivity() != null) {
                Intent intent = new Intent(getActivity(), TukuDetailActivity.class);
                intent.putExtra("title", hairType);
                // hairList is an ArrayList of Serializable items, so it fits in a single extra.
                intent.putExtra("detail", result.data.hairList);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }

            mLoadingDialog = DialogUtil.showLoadingDialog(getActivity());
            mLoadingDialog.show();
        }

        protected TukuDetailObject doInBackground(String... params) {
            url = params[0];
            hairType = params[1];

            // Always asks for page 0 with 9 items.
            return TukuAgent.requestImagesUnderGroup(url, 0, 9);
        }
    }

}
