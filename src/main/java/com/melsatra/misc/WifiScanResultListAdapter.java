/*
 * Adapts raw ScanResult entries to list rows, showing the SSID, a lock that is always hidden, and
 * a signal image chosen from the RSSI. The RSSI is grouped into four levels by
 * WifiManager.calculateSignalLevel. getView stores each row's RSSI in mRssi just before getLevel
 * reads it, so the two must run in that order on one thread. A position past the end gives null or
 * 0 instead of throwing.
 */
package com.melsatra.misc;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.oneeasypad.R;

import java.util.List;

public class WifiScanResultListAdapter extends BaseAdapter
{
    private LayoutInflater layoutInflater = null;
    private List<ScanResult> wifiList = null;
    private Context mainContext = null;
    private int resourceId = 0;
    /**
     * Last RSSI read by getView; Integer.MAX_VALUE means none has been read yet, which getLevel
     * maps to -1.
     */
    private int mRssi = Integer.MAX_VALUE;

	public WifiScanResultListAdapter(Context context, List<ScanResult> data, int resid)
	{
        mainContext = context;
        wifiList = data;
        resourceId = resid;
        layoutInflater = LayoutInflater.from(mainContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.d("ItemAdapter", "getView " + position + " " + convertView + " " + parent);

        if (wifiList.size() <= position)
        {
            return  null;
        }

        if (convertView == null)
            convertView = layoutInflater.inflate(resourceId, null);
        
        try
        {
            ScanResult rs = wifiList.get(position);
    		Log.d("ItemAdapter", "getView " + convertView.getHeight());
    		
    		WifiItem item = new WifiItem();
    		item.signal = (ImageView)convertView.findViewById(R.id.wifi_item_signalImage_id);
    		item.lock   = (ImageView)convertView.findViewById(R.id.wifi_item_lockImage_id);
    		item.wifiName = (TextView)convertView.findViewById(R.id.wifi_item_wifiname_id);

    		item.wifiName.setText(rs.SSID);
    		// The lock is always hidden here (4 is View.INVISIBLE), and the scan result's security
    		// is not examined.
    		item.lock.setVisibility(4);

			mRssi = rs.level;
			// Levels 0 and 1 both show the bad image, 2 shows medium and 3 shows good. Any other
			// value leaves a recycled row's previous image in place.
			int signalLevel = getLevel();

			if (signalLevel == 0) {
				item.signal.setImageResource(R.drawable.signal_bad);
			}
			else if (signalLevel == 1){
				item.signal.setImageResource(R.drawable.signal_bad);
			} else if (signalLevel == 2) {
				item.signal.setImageResource(R.drawable.signal_medium);
			} else if (signalLevel == 3){
				item.signal.setImageResource(R.drawable.signal_good);
			}

    		convertView.setTag(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return convertView;
	}

	int getLevel() {
		if (mRssi == Integer.MAX_VALUE) {
			return -1;
		}
		// Groups the dBm reading into levels 0 to 3, so a very weak reading gives 0 and a very
		// strong one gives 3.
		return WifiManager.calculateSignalLevel(mRssi, 4);
	}

	@Override
    public int getCount()
    {
        // A null list is reported as zero rows.
        if(wifiList == null){
            return 0;
        }
        return wifiList.size();
    }

    @Override
    public Object getItem(int position)
    {
    	// Positions past the end return null instead of throwing.
    	if( wifiList.size() <= position ){
    		return null;
    	}
        
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
    	// An index past the list returns 0 instead of throwing.
    	if( wifiList.size() <= position ){
    		return 0;
    	}
        
        return position;
    }

    class WifiItem
    {
        ImageView signal = null;
        ImageView lock = null;
        TextView  wifiName = null;
    }
}
