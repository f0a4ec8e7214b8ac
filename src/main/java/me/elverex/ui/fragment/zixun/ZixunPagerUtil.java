/*
 * Builds one page view per header item, in list order, for ZixunPagerAdapter. Each view stores the
 * item's thumbnail path as its tag and shows the item's title. Tapping the image opens the server
 * address plus the item's url plus the query suffix in WebViewActivity and records the click under
 * a fixed label.
 */
package me.elverex.ui.fragment.zixun;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.elverex.R;
import me.elverex.WebViewActivity;
import me.elverex.protocol.HttpServerUtil;
import me.elverex.ubc.UBC;
import me.elverex.ui.fragment.zixun.protocol.ZixunItem;
import me.elverex.util.LogEx;

public class ZixunPagerUtil {
	public static ArrayList<View> getPagerView(final Context context,ArrayList<ZixunItem> list,final String globleparam){
		ArrayList<View> viewlist = new ArrayList<View>();
		// A null list yields null rather than an empty list, and callers must handle that.
		if (list == null) {
			LogEx.d("TTT", "getPagerView ArrayList<ZixunItem> is null");
			viewlist = null;
		}
		else{
			int i = 1;
			int size = list.size();
			for(final ZixunItem item : list){
				viewlist.add(getView(context, item, globleparam, i, size));
				i++;
			}
		}
		return viewlist;
	}
	
	private  static View getView(final Context context,final ZixunItem item,final String globleparam,int position,int size){
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_ui_zixun_viewpager_item, null);
		// Only the path is stored here; the image loads when ZixunPagerAdapter instantiates the
		// page.
		view.setTag(item.thumbnail);
		
		ImageView img = (ImageView)view.findViewById(R.id.img);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WebViewActivity.class);
				intent.putExtra("url", HttpServerUtil.HTTP_SERVER + item.url + globleparam);
				context.startActivity(intent);
				UBC.statZixunClick(context, "轮播");
			}
		});
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(item.title);
		
		return view;
	}
}
