/*
 * Turns comment objects into a plain list of one-line texts.
 */
package me.elverex.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.socialize.bean.UMComment;

import java.util.ArrayList;
import java.util.List;

public class CommentUtil {

	/**
	 * Shows the comments' text in the list, one row each.
	 */
	public static void initListVew(Context context, ListView listview, List<UMComment> comments) {
		// The texts keep the order of the comments; an empty list gives an empty view.
		ArrayList<String> texts = new ArrayList<String>();
		for (UMComment comment : comments) {
			texts.add(comment.mText);
		}
		listview.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
	}
}
