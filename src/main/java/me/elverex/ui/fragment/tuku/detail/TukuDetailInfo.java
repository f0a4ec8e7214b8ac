/*
 * Plain data holder pairing a key and url with total and page counts.
 */
package me.elverex.ui.fragment.tuku.detail;

public class TukuDetailInfo {
	public String key;
	public String url;
	public int total;
	public int page;
}
