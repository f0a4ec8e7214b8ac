package me.elverex.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import me.elverex.App;
import me.elverex.R;
import me.elverex.db.shoucang.ShouCangItem;
import me.elverex.db.shoucang.ShouCangManager;
import me.elverex.ui.ImageDetailFragment;
import me.elverex.util.CommentUtil;
import me.elverex.util.ImageProcessUtil;
import me.elverex.util.LogEx;

/**
 * Static helpers around the Umeng UMSocialService, plus local favourites. Each social call first
 * runs initUmeng with a descriptor: DES for sharing, or a caller-chosen tag for likes and
 * comments. That returns a controller for that entity with the WeChat and WeChat Moments platforms
 * configured and six others removed. The returned controller is then used for sharing, for reading
 * or toggling likes, and for posting or listing comments. The Shoucang overloads do not use Umeng;
 * they store or remove favourites through ShouCangManager.
 */
public class SocializeCompent {

	/**
	 * Same descriptor LogginManager uses, so sharing and login refer to one entity.
	 */
	public final static String DES= "elverex";
	private static UMSocialService mController;
	
	
	/**
	 * 初始化友盟功能
	 */
	public static UMSocialService initUmeng(Context context,String des) {
		// The descriptor selects the entity (like counts, comments) that the controller works on;
		// the platform setup below is repeated on every call.
		UMSocialService  controller = UMServiceFactory.getUMSocialService(des, RequestType.SOCIAL);

		String appID = "YOUR_WX_APP_ID";
		String contentUrl = "http://www.hairapp.example";

		// 添加微信平台
		 controller.getConfig().supportWXPlatform(context, appID, contentUrl).setWXTitle("美发360");

		// 添加微信朋友圈
		controller.getConfig().supportWXCirclePlatform(context, appID, contentUrl).setCircleTitle("美发360");

		// These six are dropped so the share panel offers only the platforms left after this call.
		controller.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.GENERIC, SHARE_MEDIA.SMS, SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN);
		
		return controller;
	}
	
	
	public static void share(Activity context,Bitmap faxingBitmap){
		UMSocialService controller = initUmeng(context,DES);
		
		// The shared image is App.mUploadBitmap merged with the passed bitmap, sent together with
		// the share_prompt string as text.
		Bitmap bitmap = ImageProcessUtil.mergeBitmap(App.mUploadBitmap, faxingBitmap);
		
		controller.setShareContent(context.getString(R.string.share_prompt));
		controller.setShareMedia(new UMImage(context,bitmap));
		
		controller.openShare(context, false);
	}
	
	
	/**
	 * Reads the like count synchronously from the controller's current entity with no network
	 * callback, so the button shows whatever count that entity holds at call time.
	 */
	public static void setLike(Context context,final Button btn,final String tag){
		
		UMSocialService controller = initUmeng(context,tag);
		
		SocializeEntity entity = controller.getEntity();
		int number = entity.getLikeCount();
		LogEx.d("TTT", "setLike " + number);
		btn.setText(String.valueOf(number));
	}
	
	
	/**
	 * Shows the current count first. If the entity is already liked, it only toasts; otherwise it
	 * starts the loading animation and calls likeChange. The button is then updated from the
	 * entity passed back to the callback, not the one read here.
	 */
	public static void like(Context context,final Button btn,final  String tag) {
		UMSocialService controller = initUmeng(context,tag);
		
		SocializeEntity entity = controller.getEntity();
		
		int number = entity.getLikeCount();
		btn.setText(String.valueOf(number));
		
		if(entity.getLikeStatus() == LIKESTATUS.LIKE){//已经点过赞
			Toast.makeText(context, "已顶过", Toast.LENGTH_LONG).show();
		}else{
			AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.main_loading);
			btn.startAnimation(anim);
			
			//点赞操作
			controller.likeChange(context, new SocializeListeners.SocializeClientListener() {
				@Override
				public void onStart() {}
				
				@Override
				public void onComplete(int status, SocializeEntity entity) {
					int number = entity.getLikeCount();
					btn.setText(String.valueOf(number));
				}
			});
		}
	}

	
	/**
	 * Always inserts the favourite, without checking whether the item is already stored.
	 */
	public static void Shoucang(Context context,final  Button btn,final String title,final String url,final String thumbnail,final String imageId) {
		
		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.main_loading);
		btn.startAnimation(anim);
		
		//收藏
		ShouCangManager scm = ShouCangManager.getInstance(context);
		ShouCangItem item = new ShouCangItem();
		item.title = title;
		item.thumbnail = thumbnail;
		item.url = url;
		item.imgId = imageId;
		scm.insertFaxing(item);
	}
	
	
	/**
	 * Reads the box's state when called: checked inserts the item, unchecked deletes by url alone,
	 * so title, thumbnail and imageId matter only for the insert.
	 */
	public static void Shoucang(Context context,final  CheckBox box,final String title,final String url,final String thumbnail,final String imageId) {
		
		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.main_loading);
		box.startAnimation(anim);
		
		//收藏
		ShouCangManager scm = ShouCangManager.getInstance(context);
		ShouCangItem item = new ShouCangItem();
		item.title = title;
		item.thumbnail = thumbnail;
		item.url = url;
		item.imgId = imageId;
		
		if(box.isChecked()){
			scm.insertFaxing(item);
		}else{
			scm.deleteShoucang(item.url);
		}
		
	}
	
	
	/**
	 * Only status 200 counts as sent. The callback may be null and runs only on success; a failure
	 * just shows a toast.
	 */
	public static void comment(final Context context,String content,String des,final ImageDetailFragment.IComment callback){
		UMSocialService controller = initUmeng(context,des);
        
        UMComment socializeComment = new UMComment();
        socializeComment.mText = content;
        
        controller.postComment(context, socializeComment, new SocializeListeners.MulStatusListener() {
			@Override
			public void onStart() {}
			
			@Override
			public void onComplete(MultiStatus multiStatus, int status,
					SocializeEntity entity) {
				if(status == 200){
					Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
					if(callback != null){
						callback.onComplete();
					}
				}else{
					Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				}
			}
        });
	}
	
	
	
	/**
	 * Fills the list only when status is 200 and at least one comment came back. On an error or an
	 * empty result, the ListView keeps whatever it showed before.
	 */
	public static void getComment(final Context context,final ListView listview,String des){
		
		UMSocialService controller = initUmeng(context,des);
		
		controller.getComments(context, new SocializeListeners.FetchCommetsListener() {
			@Override
			public void onStart() {}
			
			@Override
			public void onComplete(int status, List<UMComment> comments,
					SocializeEntity entity) {
				if(status == 200 && comments!= null && comments.size() > 0){
					CommentUtil.initListVew(context,listview,comments);
				}
			}
		},-1L);
	}
}
