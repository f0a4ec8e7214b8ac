/*
 * Holds the user id and file extension sent alongside an upload's image.
 */
package me.elverex.ui.fragment.elverex;

public class UploadImageItem {

	public String image; // base64 image content
	public String cuid;
	public String imageExt;
}
