/*
 * Holds in-memory session state in a lazily created singleton: the current user, the managers for
 * own and friend cameras, the selected camera and two JSON key-value objects. Nothing here is
 * persisted. Callers such as NVBusinessUtilA.savePNSUser and RemoveCameraDialog read the current
 * user from it.
 */
package com.melsatra.misc;

import com.belvenix.business.ClientCameraManager;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import org.json.JSONObject;

import java.util.Map;

public class ProfileManager {

	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	private static ProfileManager instance = null;
	private Map<String, NVUserCredentials> accounts = null;
	private NVUserCredentials currentUser = null;
	private ClientCameraManager ownCameras = null;
	private ClientCameraManager friendCameras = null;
	private ClientCameraNode currentCamera = null;
	/**
	 * KVDB stays null until setKVDB is called, while init sets sKVDB to an empty object, so
	 * getsKVDB is non-null even before any setter call.
	 */
	private JSONObject KVDB = null;
	private JSONObject sKVDB = null;

	private ProfileManager() {
		init();
	}

	public static ProfileManager getInstance() {
		if(instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	/**
	 * The camera managers and sKVDB are created here so their getters return non-null; accounts,
	 * currentUser, currentCamera and KVDB stay null until set.
	 */
	private void init() {
		this.ownCameras = new ClientCameraManager();
		this.friendCameras = new ClientCameraManager();
		this.sKVDB = new JSONObject();
	}
	
	public ClientCameraManager getOwnCameras() {
		return ownCameras;
	}

	public void setOwnCameras(ClientCameraManager ownCameras) {
		this.ownCameras = ownCameras;
	}

	public ClientCameraManager getFriendCameras() {
		return friendCameras;
	}

	public void setFriendCameras(ClientCameraManager friendCameras) {
		this.friendCameras = friendCameras;
	}

	public NVUserCredentials getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(NVUserCredentials currentUser) {
		this.currentUser = currentUser;
	}

	public ClientCameraNode getCurrentCamera() {
		return currentCamera;
	}

	public void setCurrentCamera(ClientCameraNode currentCamera) {
		this.currentCamera = currentCamera;
	}

	public JSONObject getKVDB() {
		return KVDB;
	}

	public void setKVDB(JSONObject kVDB) {
		KVDB = kVDB;
	}

	public JSONObject getsKVDB() {
		return sKVDB;
	}

	public void setsKVDB(JSONObject sKVDB) {
		this.sKVDB = sKVDB;
	}
	
	
	
}
