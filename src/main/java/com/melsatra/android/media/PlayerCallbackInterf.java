/*
 * Callbacks a player uses to hand out thumbnail and frame bitmaps and to get its MediaPlayer.
 */
package com.melsatra.android.media;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public interface PlayerCallbackInterf {
	public void saveThumb(Bitmap bitmap);
	public void videoFrameUpdate(Bitmap bitmap);
	public MediaPlayer getMediaPlayer();
}
