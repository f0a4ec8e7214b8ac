/*
 * Common reply shape that hairstyle list results extend: status code, server message and paging
 * Model.
 */
package me.elverex.protocol;

public class BaseResponseList {
	public Model model;
	public String message;
	public int status;
}
