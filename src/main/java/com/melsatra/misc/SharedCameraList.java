package com.melsatra.misc;

import android.content.Context;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.net.common.NVClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The friends that one camera is shared with, one row each, keyed "fname".
 */
public class SharedCameraList {
    private Context window = null;

    private ArrayList<HashMap<String, Object>> cameraArrayList = null;

    public SharedCameraList(Context window) {
        this.window = window;
        cameraArrayList = new ArrayList<HashMap<String, Object>>();
    }

    /** A null reply leaves the list as it was and returns false. */
    public boolean refreshCameraList(String cameraId, NVClient client) {
        List<ClientCameraNode> rets = client.getSharedCamera(cameraId);
        if (null == rets) {
            return false;
        }
        // Reached only on a non-null reply; an empty reply leaves the list empty.
        cameraArrayList.clear();
        for (ClientCameraNode node : rets) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Only toWho is kept per row, under "fname".
            map.put("fname", node.toWho);
            cameraArrayList.add(map);
        }
        return true;
    }

    /**
     * The list itself, not a copy, so an adapter built on it sees each refresh in place.
     */
    public ArrayList<HashMap<String, Object>> getCameraList() {
        return this.cameraArrayList;
    }
}
