package me.elverex.ui.favor;

/**
 * Gson target of the favour answer: status 0 and the picture's new count.
 */
public class FavorResult {
	public int status;
	public FavorData data;

	public static class FavorData {
		public int count;
	}
}
