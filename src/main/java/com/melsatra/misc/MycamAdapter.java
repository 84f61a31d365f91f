/*
 * Binds a list of camera rows, each a HashMap, to an inflated row layout through a MycamItem
 * holder kept in the view's tag. The caller supplies the layout id, six map keys and six view ids
 * in matching order: icon, online marker, two names, info text and unread count. Row height is
 * fixed from the screen height at construction. A camera's saved snapshot image replaces the icon
 * resource when a file for its id exists.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MycamAdapter extends BaseAdapter {
	final private String TAG = "MycamAdapter";
    private LayoutInflater layoutInflater    = null;
    private ArrayList<HashMap<String, Object>> mapArrayList = null;
    private Context mainContext              = null;
    private int     resourceId               = 0;
    private String[] mapKey                  = null;
    private int[]   itemRes                  = null;
    /**
     * Shared holder field: each getView call overwrites it with the holder of the row being bound.
     */
    private MycamItem item                   = null;
    private HashMap<String,Integer> positions;
    private int itemHeight;

    public MycamAdapter( Context context,
                         ArrayList<HashMap<String, Object>> mapArrayList,
                         int                                resid,
                         String[]                           keyArray,
                         int[]                              itemArray) {
        this.mainContext    = context;
        this.mapArrayList   = mapArrayList;
        this.resourceId     = resid;
        this.mapKey         = keyArray;
        this.itemRes        = itemArray;
        positions = new HashMap<String, Integer>();

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mainContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer arithmetic runs left to right, e.g. a 1280-pixel height gives 1280*5/3 = 2133,
        // then *60/780 = 164 pixels.
        this.itemHeight = (dm.heightPixels) * 5 / 3 * 60 / 780;

        this.layoutInflater = LayoutInflater.from(this.mainContext);
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        Log.d(TAG, "getView "+position+" "+cv+" "+parent);
        View convertView;

        // Positions past the data get no view at all.
        if (this.mapArrayList.size() <= position) {
            return null;
        }
        
        convertView = cv;
        // A new row is inflated and its holder built only when there is no recycled view; itemRes
        // needs at least six ids, read in holder order.
        if (null == convertView) {
            item = new MycamItem();

            convertView = this.layoutInflater.inflate(resourceId, null);
            item.iconView   = (ImageView) convertView.findViewById(itemRes[0]);
            item.onlineView = (ImageView) convertView.findViewById(itemRes[1]);
            item.dnameView  = (TextView)  convertView.findViewById(itemRes[2]);
            item.onameView  = (TextView)  convertView.findViewById(itemRes[3]);
            item.cinfoView  = (TextView)  convertView.findViewById(itemRes[4]);
            item.alertView  = (TextView)  convertView.findViewById(itemRes[5]);

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
            convertView.setLayoutParams(lp);

            convertView.setTag(item);
        } else {
        	item = (MycamItem) convertView.getTag();
        }

       

        try {
            Log.d(TAG, "getView "+convertView.getHeight());
        	Drawable draw = null;
        	// Use the camera's saved snapshot as icon when one exists
        	String cameraid = (String) this.mapArrayList.get(position).get("cameraid");
        	if (cameraid != null) {
        		// The snapshot is looked up as <filesDir>/<cameraid>.png.
        		cameraid = this.mainContext.getFilesDir().getAbsolutePath() + "/" + cameraid + ".png";
        		File file = new File(cameraid);
	        	if (file.exists()) {
	      		    draw = Drawable.createFromPath(cameraid);
	        	}
        	}
            if (null != draw) {
            	item.iconView.setImageDrawable(draw);
            } else {
                // Without a snapshot, the mapKey[0] value must be an Integer drawable id.
                item.iconView.setImageResource((Integer) this.mapArrayList.get(position).get(this.mapKey[0]));
            }
            if (null != this.mapArrayList.get(position).get(this.mapKey[1])) {
                item.onlineView.setImageResource((Integer) this.mapArrayList.get(position).get(this.mapKey[1]));
            }
            if (null != this.mapArrayList.get(position).get(this.mapKey[2])) {
                item.dnameView.setText((CharSequence) this.mapArrayList.get(position).get(this.mapKey[2]));
            }
            if (null != this.mapArrayList.get(position).get(this.mapKey[3])) {
                item.onameView.setText((CharSequence) this.mapArrayList.get(position).get(this.mapKey[3]));
            }
            if (null != this.mapArrayList.get(position).get(this.mapKey[4])) {
                item.cinfoView.setText((CharSequence) this.mapArrayList.get(position).get(this.mapKey[4]));
            }
            if (null != this.mapArrayList.get(position).get(this.mapKey[5])) {
                Integer count = (Integer) this.mapArrayList.get(position).get(this.mapKey[5]);
                // Only a positive count is shown; zero or negative hides the badge but keeps its
                // space, because INVISIBLE still takes up layout.
                if (count > 0) {
                    item.alertView.setText(count.toString());
                    item.alertView.setVisibility(View.VISIBLE);
                } else {
                    item.alertView.setVisibility(View.INVISIBLE);
                }
            } else {
                item.alertView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace(); 
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return this.mapArrayList.size();
    }

    @Override
    public Object getItem(int position) {
    	// Indexes past the data return null, and getItemId returns 0 for them.
    	if (this.mapArrayList.size() <= position) {
    		return null;
    	}
    	else {
    		return this.mapArrayList.get(position);
    	}
    }

    @Override
    public long getItemId(int position) {
        if (this.mapArrayList.size() <= position) {
    		return 0;
    	}
    	else {
    		return position;
    	}     
    }

   /**
    * Returns the same list the adapter reads, so changes to it change what the adapter shows.
    */
   public ArrayList<HashMap<String, Object>> getMapArrayList() {
        return mapArrayList;
    }
}
