/*
 * Serializable record of one saved entry: row id, image id, thumbnail, title, url and a status
 * flag.
 */
package me.elverex.db.shoucang;

import java.io.Serializable;

public class ShouCangItem implements Serializable{
	public static int STATUS_SHOUCANG = 1;
	public static int STATUS_UNSHOUCANG = 2;
	public int _id;
	public String imgId;
	public String thumbnail;
	public String title;
	public String url;
	public int status = STATUS_SHOUCANG;
}
