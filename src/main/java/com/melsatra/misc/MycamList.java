/*
 * Keeps two parallel lists for the signed-in user's cameras: row maps in the key shape
 * MycamAdapter binds, and the ClientCameraNode objects they came from. refreshCameraList fetches
 * the nodes through NVClient, stores them in ProfileManager, and rebuilds the maps one per node in
 * order, so the same index refers to the same camera in both lists. fetchCameras, storeCameras and
 * ownerName are protected hooks that a subclass can override to list another set of cameras.
 */
package com.melsatra.misc;

import android.content.Context;
import android.util.Log;

import com.belvenix.business.ClientCameraManager;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.melsatra.oneeasypad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MycamList {
    private Context window                     = null;

    private ArrayList<HashMap<String, Object>> cameraArrayList = null;
    private List<ClientCameraNode>             cameraNodeList  = null;


    public MycamList (Context window) {
        this.window = window;
        cameraArrayList = new ArrayList<HashMap<String, Object>>();
    }

    public ClientCameraNode getCameraNode(String dname) {
        if (null != cameraNodeList) {
            for (int i=0; i<cameraNodeList.size(); ++i) {
                // Matches names case-insensitively and returns the first hit; it returns null when
                // nothing matches or the list has not been refreshed yet.
                if (cameraNodeList.get(i).cameraName.equalsIgnoreCase(dname)) {
                    return  cameraNodeList.get(i); 
                }
            }
        }

        return null;
    }

    /**
     * Removes the same index from both lists to keep them aligned; this needs a successful refresh
     * first, since cameraNodeList starts out null.
     */
    public void removeCamera(int index) {
        cameraArrayList.remove(index);
        cameraNodeList.remove(index);
    }
    
    public ClientCameraNode getCameraNode(int position) {
        return (null != cameraNodeList) ? cameraNodeList.get(position) : null;
    }

    /**
     * Adds only a row map and no node, so a call outside a refresh shifts the maps out of line
     * with cameraNodeList.
     */
    public boolean addCamera(String oname, String dname, boolean online, String id, int unread) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        
    	map.put("icon"  , R.drawable.lens_icon);
        map.put("oname" , oname);
        if (online) {
            map.put("online", R.drawable.green_dot);
        } else {
            map.put("online", R.drawable.red_dot);
        }
        map.put("dname" , dname);
        map.put("cinfo" , "--");
        map.put("delete", "delete");
        map.put("cameraid", id);
        map.put("unread", unread);
        
        cameraArrayList.add(map);

        return true;
    }

    public boolean refreshCameraList(NVUserCredentials nvuc) {
        boolean ret = false;
        
        NVClient nvClient = new NVClient();
        nvClient.setCredentials(nvuc).setUCID("YOUR_UCID").build();
        List<ClientCameraNode> rets = fetchCameras(nvClient);
        if (null != rets) {
            // The old rows are cleared only when the fetch returned a list; on a null result both
            // lists stay as they were and false is returned.
            while (cameraArrayList.size() > 0) {
                cameraArrayList.remove(0);
            }

            cameraNodeList = rets;
            
            ClientCameraManager ccm = new ClientCameraManager();
            ccm.setCameras(rets);
            storeCameras(ccm);
            
            for(int i=0; i<cameraNodeList.size(); i++) {
    			ClientCameraNode camera = cameraNodeList.get(i);
    			Log.d("NETVIEW", "CamID " + camera.cameraId);
                ret = addCamera(ownerName(nvuc, camera), camera.cameraName, camera.online, camera.cameraId, camera.unread_pn);
    		}
            // A successful fetch returns true even when it lists no cameras.
            ret = true;
        }

        return  ret;
    }

    /** The user's own cameras; a subclass lists another set through the same code. */
    protected List<ClientCameraNode> fetchCameras(NVClient nvClient) {
        return nvClient.getOwnCamera();
    }

    protected void storeCameras(ClientCameraManager ccm) {
        ProfileManager.getInstance().setOwnCameras(ccm);
    }

    /**
     * By default every camera is shown as owned by the signed-in user.
     */
    protected String ownerName(NVUserCredentials nvuc, ClientCameraNode camera) {
        return nvuc.getUsername();
    }

    public ArrayList<HashMap<String, Object>> getCameraList() {
        return this.cameraArrayList;
    }
}
