/*
 * Adapts a list of WifiInfo records to list rows, each showing the SSID, a lock icon when the
 * security string is non-empty, and one of three signal images. The list is held by reference and
 * read on each call. A position past its end makes getView and getItem return null and getItemId
 * return 0 instead of throwing.
 */
package com.melsatra.misc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.business.WifiInfo;
import com.melsatra.oneeasypad.R;

import java.util.List;

public class WifiListAdapter extends BaseAdapter
{
    private final String TAG = "WifiListAdapter";
    
    private LayoutInflater layoutInflater = null;
    private List<WifiInfo> wifiList = null;
    private Context mainContext = null;
    private int resourceId = 0;

	public WifiListAdapter(Context context, List<WifiInfo> data, int resid)
	{
        mainContext = context;
        wifiList = data;
        resourceId = resid;
        layoutInflater = LayoutInflater.from(mainContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.d(TAG, "getView " + position + " " + convertView + " " + parent);

        if (wifiList.size() <= position)
        {
            return  null;
        }

        // A recycled row is reused when one is given; only new rows are inflated, with no parent.
        if (convertView == null)
            convertView = layoutInflater.inflate(resourceId, null);
        
        try
        {
    		Log.d(TAG, "getView " + convertView.getHeight());
    		
    		// Views are looked up on every call; the holder is only stored as the row tag
    		// afterward.
    		WifiItem item = new WifiItem();
    		item.signal = (ImageView)convertView.findViewById(R.id.wifi_item_signalImage_id);
    		item.lock   = (ImageView)convertView.findViewById(R.id.wifi_item_lockImage_id);
    		item.wifiName = (TextView)convertView.findViewById(R.id.wifi_item_wifiname_id);
    		
    		item.wifiName.setText(wifiList.get(position).getSsid());
    		
    		// Null or empty security means an open network. The value 4 is View.INVISIBLE, which
    		// hides the lock but keeps its space; 0 is View.VISIBLE.
    		if (null == wifiList.get(position).getSecurity() || wifiList.get(position).getSecurity().length() <= 0)
    		{
    		    item.lock.setVisibility(4);
    		}
    		else
    		{
    		    item.lock.setVisibility(0);
    		}
    		int signalLevel = wifiList.get(position).getSignal();

    		// Signal is split into thirds with integer division: below 33 is bad, 33 to 65 is
    		// medium, and 66 or more is good, so 50 shows medium.
    		if (signalLevel < 100 / 3)
    		{
    		    item.signal.setImageResource(R.drawable.signal_bad);
    		}
    		else if (signalLevel < 100 / 3 * 2)
    		{
    		    item.signal.setImageResource(R.drawable.signal_medium);
    		}
    		else
    		{
    		    item.signal.setImageResource(R.drawable.signal_good);
    		}

    		convertView.setTag(item);
        }
        catch (Exception e)
        {
            // A failure partway through, such as a missing view id, leaves the row partly filled,
            // and it is still returned.
            e.printStackTrace();
        }
		return convertView;
	}

	@Override
    public int getCount()
    {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position)
    {
    	// An index past the list gives null instead of throwing.
    	if( wifiList.size() <= position ){
    		return null;
    	}
        
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
    	if(wifiList.size() <= position){
    		return 0;
    	}
        
        return position;
    }

    /**
     * Holds the row's views and is set as the row tag.
     */
    class WifiItem
    {
        ImageView signal = null;
        ImageView lock = null;
        TextView  wifiName = null;
    }
}
