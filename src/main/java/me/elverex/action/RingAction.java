/*
 * Holds a MediaPlayer that stop releases when one has been set.
 */
package me.elverex.action;

import android.content.Context;
import android.media.MediaPlayer;

public class RingAction {

	private MediaPlayer mMediaPlayer;
	private int[] resID = new int[]{};
	
	public void play(Context context) {
		
	}
	
	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
	}
}
