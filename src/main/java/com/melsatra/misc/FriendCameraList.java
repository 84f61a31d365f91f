/*
 * Supplies the overrides of MycamList for the friend-shared list: where the cameras come from,
 * where the built camera manager is stored, and which name each row shows.
 */
package com.melsatra.misc;

import android.content.Context;

import com.belvenix.business.ClientCameraManager;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;

import java.util.List;

/**
 * The cameras that friends share with the user; each row names the friend who owns it.
 */
public class FriendCameraList extends MycamList {

    public FriendCameraList(Context window) {
        super(window);
    }

    @Override
    protected List<ClientCameraNode> fetchCameras(NVClient nvClient) {
        // Passes on whatever the client returns, null included.
        return nvClient.getFriendCamera();
    }

    @Override
    protected void storeCameras(ClientCameraManager ccm) {
        ProfileManager.getInstance().setFriendCameras(ccm);
    }

    @Override
    protected String ownerName(NVUserCredentials nvuc, ClientCameraNode camera) {
        // The name comes from the camera's own fromWho field; the credentials argument is not
        // consulted.
        return camera.fromWho;
    }
}
