/*
 * Shows the user-center screen: a header with avatar and login name, plus two settings lists that
 * each use a UserCenterAdapter. onCreate fills the row data before onCreateView builds the
 * adapters. In the click handlers, a row's list index picks its action through the position
 * constants. On each onResume the fragment asks LogginManager for the current user, shows the name
 * and starts LoadHeadTask to fetch the avatar off the main thread. The row actions open other
 * activities, a server-address dialog, an about dialog, feedback, or an update check whose result
 * arrives in a listener.
 */
package me.elverex.ui.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.IOException;
import java.util.ArrayList;

import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ubc.UBC;
import me.elverex.ui.FirstShowActivity;
import me.elverex.ui.shoucang.ShouCangRActivty;
import me.elverex.umeng.LogginManager;
import me.elverex.util.PhoneInfoStateUtil;
import me.elverex.view.CircleImageView;

public class UserCenterFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * These values equal list positions, and onCreate adds the rows in this same order, so index 0
	 * is the introduction and index 4 is the about row.
	 */
	private static final int PERSONALIZED_ITEM_INTRODUCTION = 0;
	private static final int PERSONALIZED_ITEM_USERFEEDBAK = 1;
	private static final int PERSONALIZED_ITEM_UPDATE = 2;
	private static final int PERSONALIZED_ITEM_COMMON_QUESTION = 3;
	private static final int COMMON_ITEM_ABOUT = 4;
	private static final int COMMON_ITEM_SERVER_CONFIG = 5;
	private static final int COMMON_ITEM_COLLECT = 100;
	
	
	private ArrayList<UserCenterItem> mPersonalizedData = new ArrayList<UserCenterItem>();
	/**
	 * This list is shared by reference with mCommonAdapter, and onCreate adds no rows to it.
	 */
	private ArrayList<UserCenterItem> mCommonData = new ArrayList<UserCenterItem>();
	private ListView mPersonalizedListView;
	private ListView mCommonListView;
	private UserCenterAdapter mPersonalizedAdapter;
	private UserCenterAdapter mCommonAdapter;
	private RelativeLayout mHeadBackGroudLayout;
	private TextView mTvLogginName;
	private CircleImageView mHeadImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserCenterItem introItem = new UserCenterItem();
		introItem.title = getString(R.string.personalized_introduction);
		introItem.summary = "使用指南";
		mPersonalizedData.add(introItem);
		
		UserCenterItem feedback = new UserCenterItem();
		feedback.title = getString(R.string.personalized_feedback);
		mPersonalizedData.add(feedback);
		
		UserCenterItem update = new UserCenterItem();
		update.title = getString(R.string.personalized_update);
		// The summary shows the installed version name, read at creation time.
		update.summary = "版本: " + PhoneInfoStateUtil.getVersionName(getActivity());
		mPersonalizedData.add(update);
		
		UserCenterItem commonQuestion = new UserCenterItem();
		commonQuestion.title = getString(R.string.personalized_common_question);
		mPersonalizedData.add(commonQuestion);
		
		UserCenterItem about = new UserCenterItem();
		about.title = getString(R.string.common_about);
		about.summary = getString(R.string.common_about);
		mPersonalizedData.add(about);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_ui_user_center, null);
			mHeadBackGroudLayout = (RelativeLayout)view.findViewById(R.id.usercenterlayout);
			mHeadImg = (CircleImageView)view.findViewById(R.id.headimg);
			// A bundled default avatar shows until LoadHeadTask delivers the fetched one, and it
			// stays if the fetch fails.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.user_center_head_defualt);
			mHeadImg.setImageBitmap(bm);
			mTvLogginName = (TextView)view.findViewById(R.id.name);
			mPersonalizedListView = (ListView)view.findViewById(R.id.personalized);
			mCommonListView = (ListView)view.findViewById(R.id.common);
			// Both lists must be looked up before these calls, which set each list's adapter and
			// register this fragment as its click listener.
			initPersonalizedListView();
			initCommonListView();
			return view;
	}

	private void initPersonalizedListView(){
		// The adapter inflates rows with the application context, not with the activity.
		mPersonalizedAdapter = new UserCenterAdapter(getActivity().getApplicationContext(),mPersonalizedData);
		mPersonalizedListView.setAdapter(mPersonalizedAdapter);
		mPersonalizedListView.setOnItemClickListener(this);
	}
	
	private void initCommonListView(){
		mCommonAdapter = new UserCenterAdapter(getActivity().getApplicationContext(), mCommonData);
		mCommonListView.setAdapter(mCommonAdapter);
		mCommonListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Both lists share this listener, so the parent view tells which list was tapped and the
		// position then picks the action.
		if(parent.equals(mPersonalizedListView)){
			handlePersonalizedItemClick(v, position, id);
		}else if(parent.equals(mCommonListView)){
			handleCommonItemClick(v, position, id);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the name and avatar refresh whenever the user comes back
		// from another screen.
		LogginManager.getUserInfo(getActivity(),new LogginManager.OnUserInfoListen() {
			
			@Override
			public void onUserinfo(String name, String headerurl) {
				mTvLogginName.setText(name);
				// A new task is created for each callback because an AsyncTask instance can be
				// executed only once.
				LoadHeadTask task = new LoadHeadTask();
				task.execute(new String[]{headerurl});
			}
		});
	}
	private class LoadHeadTask extends AsyncTask<String, Void, Bitmap>{
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result means the download failed, so the current avatar stays.
			if(result != null){
				mHeadImg.setImageBitmap(result);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				// Picasso's get() loads synchronously, so it must run here in doInBackground and
				// not on the main thread; an IOException leaves bitmap null.
				bitmap = Picasso.with(getActivity()).load(params[0]).get();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}
	private void handlePersonalizedItemClick(View view,int position,long id){
		// The click is recorded under the row's displayed title before the action is dispatched.
		UBC.statUserSettingClick(getActivity(),mPersonalizedData.get(position).title);
		// Positions 0 to 4 match the five rows added in onCreate, and any other position falls
		// through with no action.
		switch(position){
		case PERSONALIZED_ITEM_INTRODUCTION:
			handleIntrodction();
			break;
		case PERSONALIZED_ITEM_USERFEEDBAK:
			handleFeedback();
			break;
		case PERSONALIZED_ITEM_UPDATE:
			handleUpate();
			break;
		case PERSONALIZED_ITEM_COMMON_QUESTION:
			handleCommonQuestion();
			break;
		case COMMON_ITEM_ABOUT:
			handleCommonAboutUs();
			break;
		case COMMON_ITEM_SERVER_CONFIG:
			handleServerChanger();
			break;
		case COMMON_ITEM_COLLECT:
			handleCommonCollect();
			break;
		}
	}
	private void handleCommonItemClick(View view,int position,long id){
		switch(position){
		case COMMON_ITEM_ABOUT:
			handleCommonAboutUs();
			break;
		case COMMON_ITEM_SERVER_CONFIG:
			handleServerChanger();
			break;
		case COMMON_ITEM_COLLECT:
			handleCommonCollect();
			break;
		}
	}
	
	private void handleServerChanger(){
		final EditText edit = new EditText(getActivity());
		// The hint shows the address currently in use, so leaving the field empty keeps it.
		edit.setHint(HttpServerUtil.getServerUrl(getActivity()));
		//自定义服务器地址
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setTitle("请输入服务器地址").setView(edit)
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String server = edit.getEditableText().toString();
				// Input that is blank or only whitespace is ignored and the saved address stays.
				// Other input is saved exactly as typed, without trimming, so " host " keeps its
				// spaces.
				if(server != null && server.trim().length() > 0){
					HttpServerUtil.saveServerUrl(getActivity(), server);
				}
				dialog.dismiss();
			}
		}).setNegativeButton("取消", null);
		AlertDialog settingdialog = builder.create();
		settingdialog.show();		
	}
	
	private void handleFeedback(){
		FeedbackAgent agent = new FeedbackAgent(getActivity());
		agent.startFeedbackActivity();
		// sync is started after the feedback screen opens.
		agent.sync();
	}

	private void handleIntrodction(){
		Intent intent = new Intent(getActivity(), FirstShowActivity.class);
		// The boolean "intro" extra is passed to FirstShowActivity.
		intent.putExtra("intro", true);
		getActivity().startActivity(intent);
		
	}
	
	private void handleCommonQuestion(){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// The FAQ page address is passed to WebViewActivity as the "url" extra.
		intent.putExtra("url", "http://www.helpdesk.example/faq/index_app.html");
		getActivity().startActivity(intent);
	}
	private void handleCommonCollect(){
		Intent intent = new Intent(getActivity(), ShouCangRActivty.class);
		getActivity().startActivity(intent);	
	}
	private void handleCommonAboutUs(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about_us, null);
		builder.setView(view);
		// The empty listener only adds the OK button, since AlertDialog closes itself when a
		// button is clicked.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {						
			}
		});
		AlertDialog aboutusdialog = builder.create();
		aboutusdialog.show();
	}
	
	private void handleUpate(){
		  	// The check starts before auto-popup and the listener are configured. The listener is
		  	// set through a static call, so each tap on the row replaces the previous listener.
		  	UmengUpdateAgent.update(getActivity());
            // With auto-popup off, the listener below handles each outcome and shows the update
            // dialog itself for status 0.
            UmengUpdateAgent.setUpdateAutoPopup(false);//是否自动提示更新
            UmengUpdateAgent.setUpdateOnlyWifi(false); //是否只WIFI网络下更新
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                // One toast reference is reused by every callback of this listener.
                Toast toast = null;
    			@Override
    			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
    				// The result can arrive after the fragment is detached; getActivity is then
    				// null and the result is dropped.
    				if(getActivity() != null){
    					// Statuses outside 0 to 3 show nothing.
    					switch (updateStatus) {
    		                case 0: // has update
    		                	UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
    		                    break;
    		                case 1: // has no update
    		                	toast = Toast.makeText(getActivity(), "当前版本已经是最新版本！", Toast.LENGTH_SHORT);
    		                	if(toast != null){
    		                		toast.show();
    		                	}
    		                	
    		                    break;
    		                case 2: // none wifi
    		                	toast = Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
    		                	if(toast != null){
    		                		toast.show();
    		                	}
    		                    break;
    		                case 3: // time out
    		                	toast = Toast.makeText(getActivity(), "网络连接超时，烦请重试", Toast.LENGTH_SHORT);
    		                	if(toast != null){
    		                		toast.show();
    		                	}
    		                    break;
    		                }
    				}
    		
    			}
    		});
	}
}
