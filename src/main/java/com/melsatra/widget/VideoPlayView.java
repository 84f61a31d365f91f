/*
 * Shows video frames pushed by a player callback, scaling each bitmap to the configured width and
 * height. It also saves a frame as a small thumbnail and a view-sized screenshot in app-private
 * files. videoFrameUpdate stores the newest bitmap and requests a redraw, and onDraw then paints
 * it.
 */
package com.melsatra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;

import com.melsatra.android.media.PlayerCallbackInterf;

import java.io.FileOutputStream;

public class VideoPlayView extends View implements PlayerCallbackInterf{

	private Bitmap VideoBit;
	private final String TAG = "VideoPlayView";
	private int width = 320;
	private int height = 240;
	private int thumbSize = 73;
	private String thumbPath;
	private String screenshotPath;
	private Context parentContext;
	private int left=0;
	private int top=0;
	public VideoPlayView(Context context) {
		super(context);
	}

	public VideoPlayView(Context context, int width, int height,int thumbSize,String thumbPath, String screenshotPath) {
		super(context);
		this.parentContext = context; 
		this.width = width;
		this.height = height;
		this.thumbSize = thumbSize;
		this.thumbPath = thumbPath;
		this.screenshotPath = screenshotPath;
		this.setDrawingCacheEnabled(true);
	}

	public void resizeView(int width, int height) {
		this.width = width;
		this.height = height;
		this.left = 0;
		this.top = 0;
	}
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (VideoBit != null)
		{
			canvas.drawColor(0xff000000);
			canvas.drawARGB(255, 132, 130, 132);  
			// A 160x120 frame in a 320x240 view gives a scale of 2 on both axes; left and top are
			// applied after scaling, so they are in bitmap pixels.
			float scalex = (float)width / VideoBit.getWidth();
			float scaley = (float)height / VideoBit.getHeight();
			canvas.scale(scalex, scaley);
			canvas.drawBitmap(VideoBit, left, top, null);			
		}
		
		
	}
	@Override
	public MediaPlayer getMediaPlayer() {
		return null;
	}
	@Override
	public void videoFrameUpdate(Bitmap bitmap) {
		VideoBit = bitmap;
		// postInvalidate lets this callback run off the UI thread.
		postInvalidate();
	}

	@Override
	public void saveThumb(Bitmap bitmap) {
		if(bitmap != null)
		{
		    try {
		        // Keeps a 4:3 shape using integer division: thumbSize 73 gives 292/3 = 97 by 73.
		        Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, this.thumbSize*4/3, this.thumbSize, true);
		        // Mode 0 is MODE_PRIVATE, which replaces any existing file of that name.
		        try (FileOutputStream fout = parentContext.openFileOutput(this.thumbPath, 0)) {
		            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
		            fout.flush();
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    // A separate try lets the screenshot still be written if the thumbnail step threw.
		    try {
		        Bitmap oriBmp = Bitmap.createScaledBitmap(bitmap, this.width, this.height, false);
			    try (FileOutputStream fout = parentContext.openFileOutput(this.screenshotPath, 0)) {
			        oriBmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
			        fout.flush();
			    }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
}
