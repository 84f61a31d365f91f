/*
 * Feeds a Gallery with one image per download-status item and requests more images when the user
 * reaches the end of the list. Each getView call builds a new black ImageView, has ImageLoader
 * fill it from the item's localPath, and, on the last item, asks the owning MoveGalleryActivity to
 * download the next batch. The batch is anchored at that last item's time and capped by the
 * activity's totalImage. Every position passed to getItem, getItemId or getView is recorded in
 * ownposition, so that field holds whichever was asked for most recently.
 */
package com.melsatra.misc;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belvenix.business.CameraMoveDetectInfo;
import com.melsatra.misc.lazylist.ImageLoader;
import com.melsatra.oneeasypad.MoveGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MovelistGalleryAdapter extends BaseAdapter{
	
	private final String TAG = "MovelistGalleryAdapter";
	private int ownposition;
	private ArrayList<MoveItemDownloadStatus> mapArrayList = null;
	private MoveGalleryActivity mContext = null;
	public ImageLoader imageLoader;
	
	
	public MovelistGalleryAdapter(MoveGalleryActivity context, List<MoveItemDownloadStatus> data) 
	{
		// The cast means the caller must pass an ArrayList; any other List implementation fails
		// here with a ClassCastException.
		mapArrayList = (ArrayList<MoveItemDownloadStatus>) data;
		mContext = context;
		imageLoader = new ImageLoader(context);
	}
	
	public int getOwnposition() {
		return ownposition;
	}

	public void setOwnposition(int ownposition) {
		this.ownposition = ownposition;
	}

	@Override
	public int getCount() {
		return (mapArrayList.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the status item, and stores it as the latest
		// position.
		ownposition = position;
		return position;
	}

	@Override
	public long getItemId(int position) {
		ownposition = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ownposition = position;
		
		// convertView is ignored, so a fresh view is created for every call and none are recycled.
		ImageView imageview = new ImageView(mContext);
		imageview.setBackgroundColor(Color.BLACK);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageview.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		MoveItemDownloadStatus mids = mapArrayList.get(position);
		
		imageLoader.DisplayImage(mids.localPath, imageview);
		
		int size = mapArrayList.size();
		Log.e(TAG, "position: " + position + " size:" + size);
		// Reaching the last loaded item: request the next batch (at most 6 images)
		if ((size - 1 )== position) {
			CameraMoveDetectInfo cmdi = mapArrayList.get(position).cmdi;
			int ttImage = 6;
			// The batch is the remaining count when six or fewer are left, e.g. totalImage 20 and
			// size 17 requests 3, while size 10 requests 6.
			if ((mContext.totalImage - size) <= 6) {
				ttImage = mContext.totalImage - size;
			}
			Log.e(TAG, "ttImage: " + mContext.totalImage + " amount to get: " + ttImage);
			// The time of the last loaded item's detect info tells the activity where the next
			// batch starts.
			mContext.downloadPopImage(cmdi.getTime(), ttImage, 19);
		}
		
		return imageview;
		
	}
	
	
	public boolean isFileExists(String filePath) {  
		File file = new File(filePath);  
		return file.exists();  
	}  

}
