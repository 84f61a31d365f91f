/*
 * Keeps the client's cameras in a map keyed by camera id, plus a current camera that is set
 * separately and not linked to the map. A list passed in replaces the whole map, single nodes are
 * added or replaced by id, and getCameras copies the values into a new list in the map's own
 * unordered iteration order.
 */
package com.belvenix.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClientCameraManager{
	private Map<String,ClientCameraNode> cameras = null;
	private ClientCameraNode currentCamera = null;
	
	public ClientCameraManager(){
		init();
	}
	
	public void init(){
		if(cameras == null){
			cameras = new HashMap<String,ClientCameraNode>();
		}
	}
	
	public void clear(){
		if(cameras != null){
			cameras.clear();
		}
	}
	
	/**
	 * A null list leaves the map untouched. When ids repeat, the later node wins: for nodes [A1,
	 * B, A2], where A1 and A2 share an id, the map ends up holding B and A2.
	 */
	public void setCameras(List<ClientCameraNode> cam){
		if(cam != null){
			clear();
			init();
			for(int i=0;i<cam.size();i++){
				cameras.put(cam.get(i).cameraId, cam.get(i));
			}
		}
	}
	
	public List<ClientCameraNode> getCameras(){
		Iterator<Map.Entry<String, ClientCameraNode>> iter ;
		List<ClientCameraNode> list = new ArrayList<ClientCameraNode>();
		if(cameras == null){
			return list;
		}
		iter = cameras.entrySet().iterator();
		while(iter.hasNext()){
			 Map.Entry<String, ClientCameraNode> entry = iter.next();
			 list.add(entry.getValue());
		}
		return list;
	}
	
	public ClientCameraNode getCameraByCameraID(String camid){
		// Returns null both for an unknown id and when there is no map.
		return (cameras != null && cameras.containsKey(camid) ? cameras.get(camid) :null);
	}
	
	public void addCamera(ClientCameraNode cam){
		if(cam != null && cameras != null){
			if(cameras.containsKey(cam.cameraId)){
				cameras.remove(cam.cameraId);
			}
			cameras.put(cam.cameraId, cam);
		}
	}
	
	/**
	 * An unknown id is ignored rather than treated as an error.
	 */
	public void deleteCamera(String camid){
		if(cameras != null && cameras.containsKey(camid)){
			cameras.remove(camid);
		}
	}

	public ClientCameraNode getCurrentCamera() {
		return currentCamera;
	}

	public void setCurrentCamera(ClientCameraNode currentCamera) {
		this.currentCamera = currentCamera;
	}
	
	
	
}
