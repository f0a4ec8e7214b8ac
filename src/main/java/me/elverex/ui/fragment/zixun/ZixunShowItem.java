/*
 * Declares two private string fields, title and imgurl, and no methods.
 */
package me.elverex.ui.fragment.zixun;

public class ZixunShowItem {
	private String title;
	private String imgurl;
}
