/*
 * Response shape for the category request: a status, a message and the categories that
 * ZixunFragment lists.
 */
package me.elverex.ui.fragment.zixun;

import java.util.ArrayList;

public class ZixunGroup {
	public int status;
	public String message;
	public ArrayList<ZixunCategeryItem> data;
	
	@Override
	public String toString() {
		return "ZixunGroup [status=" + status + ", message=" + message
				+ ", data=" + data + "]";
	}
}
