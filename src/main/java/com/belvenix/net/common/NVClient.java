/*
 * Wraps a RequestMaker so that callers can run account, camera, sharing and NVR-pairing requests
 * with stored credentials. The caller supplies credentials, an optional server address and a UCID
 * through chained setters, then calls build() to create the RequestMaker. Each operation first
 * runs assertClientConfig, then passes the stored username and password to the matching
 * RequestMaker method. It then turns the RequestMaker's retType into a boolean, null or -1, and
 * getRetType, getErrCode and getRetData expose the details. Camera-control calls can find the
 * camera's hosting server through a temporary NVClient and rebuild the RequestMaker against that
 * address. All state lives in plain mutable fields that each call reads and overwrites without
 * synchronization.
 */
package com.belvenix.net.common;

import com.belvenix.business.CameraInfo;
import com.belvenix.business.CameraLiveNode;
import com.belvenix.business.CameraMoveDetectInfo;
import com.belvenix.business.CameraSetting;
import com.belvenix.business.CameraShareToMemberItem;
import com.belvenix.business.CameraStorageSetting;
import com.belvenix.business.CameraTHInfo;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.ClientVersion;
import com.belvenix.business.NVRCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.setting.NLSetting;
import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.util.common.ReturnResult;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NVClient {
	
	public final static int VERSION = 1;
	/**
	 * 0 means the last configuration check passed, or that none has run yet. A nonzero value is a
	 * local error code, which getRetType and getErrCode report in place of the RequestMaker's
	 * results.
	 */
	private int status = 0;
	/**
	 * build() copies this into the RequestMaker, so a setUCID call made after build() does not
	 * reach rm until build() runs again. The pairing calls also pass it explicitly.
	 */
	private String UCID = null;
	
	/**
	 * This is null until build() runs. Its retType, errCode and retData fields hold the outcome of
	 * the most recent request only, so each call overwrites what the previous one left.
	 */
	private RequestMaker rm = null;
	
	private NVUserCredentials nvuc = null;
	private NetviewAddrPair nvap = null;
	
	/**
	 * Stores a new NVUserCredentials built from the argument rather than the argument object
	 * itself. Passing null clears the credentials, so every later operation fails its
	 * configuration check.
	 */
	public NVClient setCredentials(NVUserCredentials nvuc){
		if(nvuc != null)
			this.nvuc = new NVUserCredentials(nvuc);
		else
			this.nvuc = null;
		return this;
	}
	
	public NVClient setServerAddr(NetviewAddrPair nap){
		// Both branches amount to a plain assignment, and null clears the address. The new address
		// reaches rm only when build() is called again.
		if(nap != null)
			this.nvap = nap;
		else
			this.nvap = null;
		return this;
	}
	
	public NVClient setUCID(String ucid){
		this.UCID = ucid;
		return this;
	}
	
	/**
	 * Replaces any existing RequestMaker. The flag passed to it is true exactly when an address is
	 * stored. Call this after setUCID, because the UCID is copied here.
	 */
	public NVClient build(){
		if(nvap != null)
			this.rm = new RequestMaker(this.nvap, true);
		else
			this.rm = new RequestMaker(null, false);
		rm.UCID = this.UCID;
		return this;
	}
	
	/**
	 * Checks run in a fixed order and the first failure sets status: 166 for missing or invalid
	 * credentials, 167 when build() has not been called, 168 when no UCID is set. A nonzero status
	 * then overrides the RequestMaker's results in getRetType and getErrCode until a check passes.
	 */
	public boolean assertClientConfig(){
		if(nvuc == null){
			status = Const.LOCAL_ERR_INVALID_NVUSER_CREDENTIAL;
			return false;
		}
		if(nvuc.assertCredential() == false){
			status = Const.LOCAL_ERR_INVALID_NVUSER_CREDENTIAL;
			return false;
		}
		if(rm == null){
			status = Const.LOCAL_ERR_INVALID_REQUESTMAKER;
			return false;
		}
		if(UCID == null){
			status = Const.LOCAL_ERR_UCID_ERROR;
			return false;
		}
		// Clearing status here lets getRetType and getErrCode report rm's values again after an
		// earlier failed check.
		status = 0;
		return true;
	}
	
	/**
	 * Success means only that rm.retType equals the OK packet type. Any other reply, including an
	 * error packet, gives false, and the caller must read getRetType and getErrCode to learn why.
	 */
	public boolean login(){
		if(assertClientConfig() == false)
			return false;
		rm.login(nvuc.getUsername(), nvuc.getPassword());
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public boolean login2(String UDID)
	{
		if(assertClientConfig() == false)
			return false;
		rm.login2(nvuc.getUsername(), nvuc.getPassword(),UDID);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	public boolean logout2(String UDID)
	{
		if(assertClientConfig() == false)
			return false;
		rm.logout2(nvuc.getUsername(), nvuc.getPassword(),UDID);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public boolean changeUserPassword(String newPassword)
	{
		if(assertClientConfig() == false)
			return false;
		rm.changeUserPasssword(nvuc.getUsername(), nvuc.getPassword(), newPassword);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns rm's list as it is, without checking retType. getCameraIsOnline makes the same
	 * request but also maps a non-OK reply or a null list to null.
	 */
	public List<String> getCameraIsOn(List<String> cameras)
	{
		if(assertClientConfig() == false)
		{
			return null;
		}
		return rm.getCameraIsOn(nvuc.getUsername(), nvuc.getPassword() , cameras);
	}
	
	public boolean changeCameraName(String cameraID, String newCameraName)
	{
		if(assertClientConfig() == false)
		{
			return false;
		}
		rm.changeCameraName(nvuc.getUsername(), nvuc.getPassword(),cameraID ,newCameraName);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	/**
	 * Sends the given user and email instead of the stored credentials, yet it still requires
	 * valid stored credentials, a built RequestMaker and a UCID to pass the check.
	 */
	public boolean recoverUserPassword(String user, String email, String locale)
	{
		if(assertClientConfig() == false)
		{
			return false;
		}
		rm.recoverUserPassword(user, email, locale);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	/**
	 * Null stands for both a failed configuration check and a non-OK reply, so getRetType is the
	 * way to tell them apart.
	 */
	public String getMemberSetting(){
		if(assertClientConfig() == false)
			return null;
		String memberSetting = rm.getMemberSetting(nvuc.getUsername(), nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return memberSetting;
	}
	
	
	public String getAwsToken(String policyType){
		if(assertClientConfig() == false)
			return null;
		String token = rm.getAwsToken(nvuc.getUsername(), nvuc.getPassword(), policyType);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return token;
	}
	
	public List<String> getCameraIsOnline(List<String> cams){
		if(assertClientConfig() == false)
			return null;
		List<String> ret = rm.getCameraIsOn(nvuc.getUsername(), nvuc.getPassword(), cams);

		if(rm.retType != Const.NETVIEW_OOK_PKT || ret == null)
			return null;
		return ret;
	}
	
	public boolean regPNSforUser(String pnsInfo)
	{
		if(assertClientConfig() == false)
		{
			return false;
		}
		
		rm.regPNSforUser(nvuc.getUsername(), nvuc.getPassword(), pnsInfo);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public boolean regPNSforUser2(String UDID,String pnsInfo)
	{
		if(assertClientConfig() == false)
		{
			return false;
		}
		
		rm.regPNSforUser2(nvuc.getUsername(), nvuc.getPassword(),UDID ,pnsInfo);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public CameraSetting getCameraSetting(String cameraID){
		if(assertClientConfig() == false)
			return null;
		CameraSetting camSetting = rm.getCameraSetting(nvuc.getUsername(), nvuc.getPassword(), cameraID);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return camSetting;
	}
	
	public CameraStorageSetting getCameraStorageSetting(String cameraID){
		if(assertClientConfig() == false)
			return null;
		CameraStorageSetting camSetting = rm.getCameraStorageSetting(nvuc.getUsername(), nvuc.getPassword(), cameraID);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return camSetting;
	}
	
	public boolean setCameraLocalSetting(String cameraID, String setting){
		if(assertClientConfig() == false)
			return false;
		rm.setCameraLocalSetting(nvuc.getUsername(), nvuc.getPassword(), cameraID, setting);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public boolean setCameraPNSSetting(String cameraID, String setting){
		if(assertClientConfig() == false)
			return false;
		rm.setCameraPNSSetting(nvuc.getUsername(), nvuc.getPassword(), cameraID, setting);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	/**
	 * The last and type values go to rm unchanged, and this class applies no range rule to them.
	 */
	public List<CameraMoveDetectInfo> getCameraMoveList(String cameraID, long last, int type){
		if(assertClientConfig() == false)
			return null;
		List<CameraMoveDetectInfo> movingList = rm.getCameraMoveList(nvuc.getUsername(), nvuc.getPassword(), cameraID, last, type);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return movingList;
	}
	
	/**
	 * Like recoverUserPassword, this sends its arguments rather than the stored credentials but
	 * still needs a fully configured client.
	 */
	public boolean register(String user, String pwd, String email)
	{
		if(assertClientConfig() == false)
		{
			return false;
		}
		rm.register(user, pwd, email);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public List<ClientCameraNode> getOwnCamera(){
		if(assertClientConfig() == false)
			return null;
		List<ClientCameraNode> cameraNodeList = rm.getPrivateCamera(nvuc.getUsername(), nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		
		return cameraNodeList;
	}

	public List<ClientCameraNode> getFriendCamera(){
		if(assertClientConfig() == false)
			return null;
		List<ClientCameraNode> cameraNodeList = rm.getFriendCamera(nvuc.getUsername(), nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		
		return cameraNodeList;
	}
	
	public List<ClientCameraNode> getSharedCamera(String cameraID){
		if(assertClientConfig() == false)
			return null;
		List<ClientCameraNode> cameraNodeList = rm.getSharingCamera(nvuc.getUsername(), nvuc.getPassword(), cameraID);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		
		return cameraNodeList;
	}
	
	public boolean shareCameraToUser(String cameraID, String toUser){
		if(assertClientConfig() == false)
			return false;
		// RequestMaker.shareCamera takes the password last, after cameraID and toUser, unlike most
		// calls here. revokeCamera, removeCamera and addCamera below follow the same order.
		rm.shareCamera(nvuc.getUsername(), cameraID, toUser, nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return false;
		return true;
	}
	
	public boolean revokeCameraFromUser(String cameraID, String fromUser){
		if(assertClientConfig() == false)
			return false;
		rm.revokeCamera(nvuc.getUsername(), cameraID, fromUser, nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return false;
		return true;
	}
	
	public boolean removeCamera(String cameraID, boolean isOwn){
		if(assertClientConfig() == false)
			return false;
		rm.removeCamera(nvuc.getUsername(), cameraID, isOwn, nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return false;
		return true;
	}
	
	public boolean addCamera(String cameraID, String cameraName){
		if(assertClientConfig() == false)
			return false;
		rm.addCamera(nvuc.getUsername(), cameraID, cameraName, nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return false;
		return true;
	}
	
	/**
	 * doSelectAppServer takes no credentials, but the call is still gated on the full
	 * configuration check.
	 */
	public NetviewAddrPair selectBusinessServer(){
		if(assertClientConfig() == false)
			return null;
		NetviewAddrPair addrPair = rm.doSelectAppServer();
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return addrPair;
	}
	
	/**
	 * The camera-control methods below call this on a temporary client to find the server that
	 * hosts a camera.
	 */
	public NetviewAddrPair getCameraHostServer(String cameraID){
		if(assertClientConfig() == false)
			return null;
		NetviewAddrPair addrPair = rm.doQueryHostingServer(cameraID);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return addrPair;
	}
	
	public CameraTHInfo getCameraNewTHInfo(String cameraID){
		if(assertClientConfig() == false)
			return null;
		CameraTHInfo camTH = rm.getCameraNewTHInfo(nvuc.getUsername(), nvuc.getPassword(), cameraID);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return camTH;
	}

	@SuppressWarnings("unused")
	private ClientTCPLanAckPkt doTCPLan(String cameraID, int taskType){
		if(assertClientConfig() == false)
			return null;
		ClientTCPLanAckPkt cameraLan = rm.doTCPLan(nvuc.getUsername(), nvuc.getPassword(), cameraID, taskType);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return cameraLan;
	}
	
	@SuppressWarnings("unused")
	private ClientUDPNATAckPkt doUDPNAT(String cameraID, int taskType, int natType){
		if(assertClientConfig() == false)
			return null;
		ClientUDPNATAckPkt cameraNAT = rm.doUDPNAT(nvuc.getUsername(), nvuc.getPassword(), cameraID, taskType, natType);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return cameraNAT;
	}
	
	public ClientTCPTraAckPkt doTCPTran(String cameraID, int taskType){
		if(assertClientConfig() == false)
			return null;
		ClientTCPTraAckPkt cameraTran = rm.doTCPTra(nvuc.getUsername(), nvuc.getPassword(), cameraID, taskType);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return cameraTran;
	}
	
	/**
	 * Picks the server in this order. An explicit nap wins and replaces the stored address.
	 * Otherwise the stored nvap is reused. If neither exists, a temporary client asks for the
	 * camera's hosting server, and the answer is kept in nvap for later calls.
	 */
	public CameraLiveNode getCameraLiveInfo(String cameraID, NetviewAddrPair nap){
		if(this.assertClientConfig() == false)
			return null;
		if(nap == null){
			if(this.nvap== null){
				// The temporary client has no server address, so its build() creates
				// RequestMaker(null, false). It shares this client's credentials and UCID.
				NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
				this.nvap = nvc.getCameraHostServer(cameraID);
				if(this.nvap == null){
					// Taking over the temporary client's RequestMaker makes getRetType and
					// getErrCode on this client report why the hosting-server lookup failed.
					this.rm = nvc.rm;
					return null;
				}
			}
		}else{
			this.setServerAddr(nap);
		}

		// Rebuilds rm against nvap on every call, even when the address has not changed, so
		// results from earlier requests are dropped.
		this.build();
		CameraLiveNode cln = rm.getCameraLiveInfo(nvuc.getUsername(), nvuc.getPassword(), cameraID);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		
		return cln;
	}
	
	/**
	 * Finds the server the same way as getCameraLiveInfo. A lookup failure returns false, with the
	 * lookup's result readable through getRetType.
	 */
	public boolean setCameraAlertOn(String cameraID, boolean isOn, NetviewAddrPair nap){
		if(assertClientConfig() == false)
			return false;
		if(nap == null){
			if(this.nvap== null){
				NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
				this.nvap = nvc.getCameraHostServer(cameraID);
				if(this.nvap == null){
					this.rm = nvc.rm;
					return false;
				}
			}
		}else{
			this.setServerAddr(nap);
		}


		this.build();
		rm.setCameraAlertOn(nvuc.getUsername(), nvuc.getPassword(), cameraID, isOn);
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return false;
		return true;
	}

    /**
     * Uses the same server resolution as getCameraLiveInfo, then sends the audio on or off flag.
     */
    public boolean setCameraAudioOn(String cameraID, boolean isOn, NetviewAddrPair nap){
        if(assertClientConfig() == false)
            return false;
        if(nap == null){
            if(this.nvap== null){
                NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
                this.nvap = nvc.getCameraHostServer(cameraID);
                if(this.nvap == null){
                    this.rm = nvc.rm;
                    return false;
                }
            }
        }else{
            this.setServerAddr(nap);
        }


        this.build();
        rm.setCameraAudioOn(nvuc.getUsername(), nvuc.getPassword(), cameraID, isOn);
        if(rm.retType != Const.NETVIEW_OOK_PKT)
            return false;
        return true;
    }

	/**
	 * cameraName serves as the camera identifier, both for the hosting-server lookup and in the
	 * request. The four range values go to the camera unchanged.
	 */
	public boolean setCameraTHThreshold(NetviewAddrPair nap, String cameraName, boolean enable,
                                        int rangeFT, int rangeFB, int rangeHT, int rangeHB){
		if (assertClientConfig() == false)
			return false;

		if(nap == null){
			if(this.nvap== null){
				NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
				this.nvap = nvc.getCameraHostServer(cameraName);
				if(this.nvap == null){
					this.rm = nvc.rm;
					return false;
				}
			}
		}else{
			this.setServerAddr(nap);
		}


		this.build();

        rm.setCameraTHThreshold(nvuc.getUsername(),
                nvuc.getPassword(),
                cameraName,
                enable,
                rangeFT,
                rangeFB,
                rangeHT,
                rangeHB);

		if (rm.retType == Const.NETVIEW_OOK_PKT) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * An error reply whose code means the camera is already paired also counts as success, so
	 * repeating the call for a pair that already exists returns true.
	 */
	public boolean NVRAddCameraPair(String cameraId, String NVRID, String pairAuthToken){
		if(!assertClientConfig())
			return false;
		
		rm.doAddCameraPair(this.UCID, this.nvuc.getUsername(), this.nvuc.getPassword(), cameraId, NVRID, pairAuthToken);
		
		if(this.rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		// errCode is compared with the ordinal of a ReturnResult constant, so reordering that enum
		// would change which server code matches.
		if(this.rm.retType == Const.NETVIEW_ERR_PKT && this.rm.errCode == ReturnResult.ERR_CAMERA_ALREADY_PAIRED.ordinal())
			return true;
		
		return false;
	}
	
	/**
	 * Mirrors NVRAddCameraPair. A not-paired error counts as success, so removing a pair that is
	 * already gone returns true.
	 */
	public boolean NVRRemoveCameraPair(String cameraId, String NVRID){
		if(!assertClientConfig())
			return false;
		
		rm.doRemoveCameraPair(this.UCID, this.nvuc.getUsername(), this.nvuc.getPassword(), cameraId, NVRID);
		
		if(this.rm.retType == Const.NETVIEW_OOK_PKT)
			return true; 
		if(this.rm.retType == Const.NETVIEW_ERR_PKT && this.rm.errCode == ReturnResult.ERR_CAMERA_NOT_PAIRED.ordinal())
			return true;
		return false;
	}
	
	public List<NVRCameraNode> NVRGetCameraList(){
		if(!assertClientConfig())
			return null;
		
		List<NVRCameraNode> list = this.rm.doNVRGetCameraList(this.nvuc.getUsername(), this.nvuc.getPassword());
		if(this.rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		
		return list;
	}
	
	public ClientVersion getClientUpdate(){
		if(assertClientConfig() == false)
			return null;
		ClientVersion cv = rm.getClientUpdate(nvuc.getUsername(), nvuc.getPassword());
		if(rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return cv;
	}

	public boolean delAlertEvents(List<Long> ids){
		if(!assertClientConfig())
			return false;
		rm.delAlertEvent(nvuc.getUsername(), nvuc.getPassword(), ids);
		if(rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		else
			return false;
	}
	
	public List<String> getCameraRomVersion(String cameraId){
		if(!assertClientConfig())
			return null;
		List<String> ret = this.rm.getCameraRomVersion(nvuc.getUsername(), nvuc.getPassword(), cameraId);
		if(this.rm.retType != Const.NETVIEW_OOK_PKT)
			return null;

		return ret;
	}

	/**
	 * Requests only the "stor" key and builds the setting from its string value. retType is not
	 * checked here, and a missing key or any other exception is printed and gives null.
	 */
	public CameraStorageSetting getCameraStorage(String cameraId){
		if(!assertClientConfig())
			return null;
		List<String> keys = new ArrayList<String>();
		keys.add("stor");
		CameraStorageSetting ret = null;
		try {
			JSONObject value = rm.getCameraCommonData(nvuc.getUsername(), nvuc.getPassword(), cameraId, keys);
			ret = value == null ? null : new CameraStorageSetting(value.getString("stor"));
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * Reads "nl" as a JSON array and prints the whole reply to standard output. Any exception, for
	 * example when the key is missing or is not an array, is printed and gives null.
	 */
	public NLSetting getCameraNightLightStatus(String cameraId){
		if(!assertClientConfig())
			return null;
		List<String> keys = new ArrayList<String>();
		keys.add("nl");
		NLSetting ret = null;
		try {
			JSONObject value = rm.getCameraCommonData(nvuc.getUsername(), nvuc.getPassword(), cameraId, keys);
			if(value == null) {
				ret = null;
			} else {
				System.out.println("NVClient: " + value);
				ret = new NLSetting(value.getJSONArray("nl"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	// true only when the storage type is 0 and its tfs flag is 1
	public boolean isCamSDCardAvailable(String cameraId){
		if(!assertClientConfig())
			return false;
		// Stays at 0 unless the storage type matches the TF type.
		int ret = 0;
		try {
			// getCameraStorage runs the configuration check again and can return null.
			// css.getType() then throws a NullPointerException, which is caught below and leaves
			// ret at its initial 0.
			CameraStorageSetting css = this.getCameraStorage(cameraId);
			if(css.getType() == CameraStorageSetting.VALUE_STORAGE_TYPE_TF) {
				ret = css.getTfs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret == CameraStorageSetting.VALUE_STORAGE_TFSTS_ENABLED;
	}

	/**
	 * The data string goes to the camera unchanged after the same server resolution as
	 * getCameraLiveInfo.
	 */
	public boolean sendCommonDataToCamera(String cameraId, String data, NetviewAddrPair nap){
		if(!assertClientConfig())
			return false;

        if(nap == null){
            if(this.nvap== null){
                NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
                this.nvap = nvc.getCameraHostServer(cameraId);
                if(this.nvap == null){
                    this.rm = nvc.rm;
                    return false;
                }
            }
        }else{
            this.setServerAddr(nap);
        }


        this.build();

		rm.sendCommonDataToCamera(nvuc.getUsername(), nvuc.getPassword(), cameraId, data);
        if(rm.retType != Const.NETVIEW_OOK_PKT)
            return false;
        return true;
	}

    /**
     * The op value goes to the camera unchanged, and this class does not check it.
     */
    public boolean sendPlayMusicCmd2Camera(String cameraId, int op, NetviewAddrPair nap){
        if(!assertClientConfig())
            return false;

        if(nap == null){
            if(this.nvap== null){
                NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
                this.nvap = nvc.getCameraHostServer(cameraId);
                if(this.nvap == null){
                    this.rm = nvc.rm;
                    return false;
                }
            }
        }else{
            this.setServerAddr(nap);
        }


        this.build();

        rm.sendPlayMusicCmd2Camera(nvuc.getUsername(), nvuc.getPassword(), cameraId, op);
        if(rm.retType != Const.NETVIEW_OOK_PKT)
            return false;
        return true;
    }

	/**
	 * The status parameter hides the field of the same name, so this method never touches the
	 * local error code. rm takes status before cameraId.
	 */
	public boolean setCameraIRStatus(String cameraId, int status, NetviewAddrPair nap){
		if(!assertClientConfig())
            return false;

        if(nap == null){
            if(this.nvap== null){
                NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
                this.nvap = nvc.getCameraHostServer(cameraId);
                if(this.nvap == null){
                    this.rm = nvc.rm;
                    return false;
                }
            }
        }else{
            this.setServerAddr(nap);
        }


        this.build();

		rm.setCameraIRStatus(nvuc.getUsername(), nvuc.getPassword(), status, cameraId);
        if(rm.retType != Const.NETVIEW_OOK_PKT)
            return false;
        return true;
	}

	/**
	 * Same resolution and argument order as setCameraIRStatus. The status parameter also hides the
	 * field here.
	 */
	public boolean setCameraNightLightStatus(String cameraId, int status, NetviewAddrPair nap){
		if(!assertClientConfig())
            return false;

        if(nap == null){
            if(this.nvap== null){
                NVClient nvc = new NVClient().setCredentials(this.nvuc).setUCID(this.UCID).build();
                this.nvap = nvc.getCameraHostServer(cameraId);
                if(this.nvap == null){
                    this.rm = nvc.rm;
                    return false;
                }
            }
        }else{
            this.setServerAddr(nap);
        }


        this.build();

		rm.setCameraNightLightStatus(nvuc.getUsername(), nvuc.getPassword(), status, cameraId);
        if(rm.retType != Const.NETVIEW_OOK_PKT)
            return false;
        return true;
	}

	public boolean setCameraShareToMember(String cameraId, List<CameraShareToMemberItem> memList){
		if(!this.assertClientConfig())
			return false;
		this.rm.setCameraShareToMember(nvuc.getUsername(), nvuc.getPassword(), cameraId, memList);
		if(this.rm.retType != Const.NETVIEW_OOK_PKT)
			return false;
		return true;
	}

	/**
	 * Returns rm's result without checking retType, so a failed request can still return whatever
	 * rm produced.
	 */
	public List<CameraShareToMemberItem> getCameraShareToMember(String cameraId){
		if(!this.assertClientConfig())
			return null;
		return this.rm.getCameraShareToMember(nvuc.getUsername(), nvuc.getPassword(), cameraId);
	}
	
	/**
	 * The keys list chooses which camera fields are requested. A non-OK reply gives null, although
	 * rm may have parsed something.
	 */
	public JSONObject getCameraCommonData(String cameraId, List<String> keys){
		if(!assertClientConfig())
			return null;
		
		JSONObject ret = this.rm.getCameraCommonData(nvuc.getUsername(), nvuc.getPassword(), cameraId, keys);
		if(this.rm.retType != Const.NETVIEW_OOK_PKT)
			return null;
		return ret;
	}
	
	/**
	 * Reads rm whenever status is 0, including before any check has run. This needs build() to
	 * have been called first, because rm is null until then.
	 */
	public int getRetType(){
		return this.status == 0 ? this.rm.retType : this.status;
	}
	
	public int getErrCode(){
		return this.status == 0 ? this.rm.errCode : this.status;
	}
	
	/**
	 * Returns null when the last configuration check failed, so stale data from an earlier request
	 * is not exposed.
	 */
	public Object getRetData(){
		return this.status == 0 ? this.rm.retData : null;
	}

    /**
     * retType is not checked here. Any exception from rm.getCameraInfo is printed and gives null,
     * and the ret == null branch leaves ret unchanged.
     */
    public CameraInfo getCameraInfo(String cameraId) {
        if (!assertClientConfig()) {
            return null;
        }
        List<String> keys = new ArrayList<String>();
        keys.add("stor");
        CameraInfo ret = null;
        try {
            ret = rm.getCameraInfo(nvuc.getUsername(), nvuc.getPassword(), cameraId);
            if (ret == null) {
                ret = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }
	
	public boolean setCameraEmailSetting(String cameraID, Boolean ee1, String ea1, Boolean ee2, String ea2){
		if(!assertClientConfig())
			return false;
		
		this.rm.setCameraEmailSetting(nvuc.getUsername(), nvuc.getPassword(), cameraID, ee1, ea1, ee2, ea2);
		
		if(this.rm.retType == Const.NETVIEW_OOK_PKT)
			return true;
		
		
		return false;
	}

    /**
     * Returns rm's result directly without checking retType. Use getRetType to tell whether the
     * code came from an OK reply.
     */
    public String getInvitationCode(String cameraID){
        if(!assertClientConfig())
            return null;

        return rm.getInvitationCode(nvuc.getUsername(), nvuc.getPassword(), cameraID);
    }

    public boolean useInvitationCode(String invitationCode){
        if(!assertClientConfig())
            return false;

        rm.useInvitationCode(nvuc.getUsername(), nvuc.getPassword(), invitationCode);

        if(this.rm.retType == Const.NETVIEW_OOK_PKT){
            return true;
        }
        return false;
    }

    /**
     * Returns -1 both when the configuration check fails and when the reply is not OK, so -1
     * cannot also be read as a real SD-card state.
     */
    public int getCameraSDCardState(String cameraId){
        if(!this.assertClientConfig())
            return -1;
        int ret = this.rm.getCameraSDCardState(nvuc.getUsername(), nvuc.getPassword(), cameraId);

        if(this.rm.retType != Const.NETVIEW_OOK_PKT)
            return -1;
        return ret;
    }

	/**
	 * Skips assertClientConfig and uses the username argument rather than the stored credentials.
	 * It needs rm to exist, so build() must have run, and it returns true whatever rm reports.
	 */
	public boolean loginToTranServer(final String username, String cameraId, String authToken, String key, Integer taskType) {
		rm.loginToTranServer(username, cameraId, authToken, key, taskType);

		return true;
	}

	/**
	 * Returns true whenever the configuration check passes, whatever the reply was. The reply's
	 * outcome can be read only through getRetType and getErrCode.
	 */
	public boolean setCameraNoiseSetting(String cameraId, boolean enable, int threshold) {
		if(!assertClientConfig())
			return false;
		
		rm.setCameraNoiseSetting(nvuc.getUsername(), nvuc.getPassword(), cameraId, enable, threshold);

		return true;
	}
}
