/*
 * Upload request body passed to HttpUtils.addMessage by FaxingAgent.requestElverexFragment.
 */
package me.elverex.protocol;

public class UploadImageItem {
	public String cuid;
	public String imageExt;
	public String image;
}
