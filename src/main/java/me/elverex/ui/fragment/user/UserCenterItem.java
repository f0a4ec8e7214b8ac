/*
 * Plain row model holding a title and an optional summary; a null summary hides it.
 */
package me.elverex.ui.fragment.user;

public class UserCenterItem {
	public String title;
	public String summary;
}
