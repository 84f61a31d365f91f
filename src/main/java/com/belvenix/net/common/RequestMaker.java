/*
 * Wraps each client request of a camera-service protocol in a blocking call: a method fills a
 * request packet, encodes it with this instance's key index, sends it over a fresh TCP connection
 * and decodes the single reply. Results are reported through the shared fields retType, errCode
 * and retData, which callers read after each call; methods that fetch data also return it, or null
 * or 0 when the call fails. The server comes either from a fixed address given to the constructor
 * or from a process-wide selection step. That step asks the servers of the current group for an
 * application server and caches the answer in static fields. Most calls send user and password,
 * and some also need the public UCID field to be set first.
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
import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.req.ClientAbstractRequestPkt;
import com.belvenix.net.packet.app.req.ClientAddCamReqPkt;
import com.belvenix.net.packet.app.req.ClientCameraSDStateReqPkt;
import com.belvenix.net.packet.app.req.ClientChangeCamNameReqPkt;
import com.belvenix.net.packet.app.req.ClientChangeUserPasswordReqPkt;
import com.belvenix.net.packet.app.req.ClientDelAlertReqPkt;
import com.belvenix.net.packet.app.req.ClientGetAwsTokenReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraCommonDataReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraIsOnReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraLiveInfoReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraRomVersionReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientGetCameraShareToMemberReqPkt;
import com.belvenix.net.packet.app.req.ClientGetFriendReqPkt;
import com.belvenix.net.packet.app.req.ClientGetInvitationCodeReqPkt;
import com.belvenix.net.packet.app.req.ClientGetMemberSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientGetMoveListReqPkt;
import com.belvenix.net.packet.app.req.ClientGetNewTHReqPkt;
import com.belvenix.net.packet.app.req.ClientGetPrivateReqPkt;
import com.belvenix.net.packet.app.req.ClientGetShareReqPkt;
import com.belvenix.net.packet.app.req.ClientGetUpdateReqPkt;
import com.belvenix.net.packet.app.req.ClientLogin2ReqPkt;
import com.belvenix.net.packet.app.req.ClientLoginReqPkt;
import com.belvenix.net.packet.app.req.ClientLogout2ReqPkt;
import com.belvenix.net.packet.app.req.ClientQueryCamHostingServerReqPkt;
import com.belvenix.net.packet.app.req.ClientRecoverUserPasswordReqPkt;
import com.belvenix.net.packet.app.req.ClientRegPNS2ReqPkt;
import com.belvenix.net.packet.app.req.ClientRegPNSReqPkt;
import com.belvenix.net.packet.app.req.ClientRegReqPkt;
import com.belvenix.net.packet.app.req.ClientRemoveMyCamReqPkt;
import com.belvenix.net.packet.app.req.ClientRemoveShareCamReqPkt;
import com.belvenix.net.packet.app.req.ClientRevokeCamReqPkt;
import com.belvenix.net.packet.app.req.ClientSelectAppServerReqPkt;
import com.belvenix.net.packet.app.req.ClientSendCommonDataToCameraReqPkt;
import com.belvenix.net.packet.app.req.ClientSendPlayMusicCmdToCameraReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraAlertReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraAudioOnReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraEmailConfigReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraIRReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraLocalSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraNightLightReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraPNSSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraShareToMemberReqPkt;
import com.belvenix.net.packet.app.req.ClientSetCameraTHThresholdReqPkt;
import com.belvenix.net.packet.app.req.ClientSetNoiseSettingReqPkt;
import com.belvenix.net.packet.app.req.ClientShareCamReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPTraReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPTraReqPkt2;
import com.belvenix.net.packet.app.req.ClientUDPNATReqPkt;
import com.belvenix.net.packet.app.req.ClientUseInvitationCodeReqPkt;
import com.belvenix.net.packet.app.req.NVRAddCameraPairReqPkt;
import com.belvenix.net.packet.app.req.NVRGetCameraListReqPkt;
import com.belvenix.net.packet.app.req.NVRRemoveCameraPairReqPkt;
import com.belvenix.net.packet.app.resp.ClientCameraListAckPkt;
import com.belvenix.net.packet.app.resp.ClientCameraSDStateAckPkt;
import com.belvenix.net.packet.app.resp.ClientErrorAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetAwsTokenAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraCommonDataAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraIsOnAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraLiveInfoAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraRomVersionAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraSettingAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetCameraShareToMemberAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetInvitationCodeAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetMemberSettingAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetMoveListAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetNewTHAckPkt;
import com.belvenix.net.packet.app.resp.ClientGetUpdateAckPkt;
import com.belvenix.net.packet.app.resp.ClientQueryCamHostingServerAckPkt;
import com.belvenix.net.packet.app.resp.ClientSelectAppServerAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt2;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.net.packet.app.resp.NVRGetCameraListAckPkt;
import com.belvenix.net.packet.camera.req.ClientGetCameraInfoReqPkt;
import com.belvenix.net.packet.camera.resp.ClientGetCameraInfoAckPkt;
import com.belvenix.net.packet.tran.ClientLoginToTransServerPkt;
import com.belvenix.util.common.ReturnResult;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Stateful request client: one instance holds a target server, a key index and the outcome of its
 * most recent call, so concurrent calls on one instance would overwrite each other's retType,
 * errCode and retData.
 */
public class RequestMaker {

	/**
	 * Milliseconds allowed for the TCP connect in sendAndRecv and sendAndRecv2; with three
	 * unreachable entries in the first server list, selection can spend about 3 × 6000 = 18000 ms
	 * on connect timeouts alone before it falls back.
	 */
	private static final int SOCKET_CONNECT_TIME = 6000;
	/**
	 * Read timeout in milliseconds set on each socket, so a blocking receive that gets no data for
	 * this long throws and the call ends with LOCAL_ERR_NETWORK_EXCEPTION.
	 */
	private static final int TCP_BLK_TIME = 10000;

	/**
	 * Cached application-server host shared by all instances; null means no selection has
	 * succeeded yet, and selectAppServer only runs the discovery loop while it is null.
	 */
	public static String APP_SERVER_IP = null;
	/**
	 * Port paired with APP_SERVER_IP; it is overwritten together with the host when discovery
	 * succeeds or when the fallback applies.
	 */
	public static int APP_SERVER_PORT = 80;

	/**
	 * Discovery servers of group 1, written as "host:port" strings that
	 * NetviewAddrPair.getInstance turns into address pairs; entry 0 is also the fallback used when
	 * no discovery server of any group answers.
	 */
	public static String[] APP_SERVER_LIST = { "app3.vendor.example:80",
			"appgate1.vendor.example:80", "appgate2.vendor.example:80" };

	/**
	 * Discovery lists for groups 2, 3 and 4; only the list that matches CURR_APP_GROUP is tried.
	 */
	private static String[] APP_SERVER_LIST2 = { "thrtest.vendor.example:90" };
	private static String[] APP_SERVER_LIST3 = { "127.0.0.1:8080" }; 
	private static String[] APP_SERVER_LIST4 = { "127.0.0.1:8081" }; 

	/**
	 * Group identifiers compared against CURR_APP_GROUP to pick which discovery list
	 * selectAppServer walks.
	 */
	public static int APP_SERVER_GROUP1 = 1;
	public static int APP_SERVER_GROUP2 = 2;
	public static int APP_SERVER_GROUP3 = 3;
	public static int APP_SERVER_GROUP4 = 4;
	/**
	 * Group in effect for every later discovery; changing it only matters once APP_SERVER_IP is
	 * null again, for example after reselectAppServer.
	 */
	public static int CURR_APP_GROUP = APP_SERVER_GROUP1;

	/**
	 * Client identifier copied into login, login2, logout2, register, changeUserPasssword,
	 * recoverUserPassword, both PNS registrations, addCamera, removeCamera for an owned camera and
	 * getClientUpdate; the constructors never set it, so it stays null until a caller assigns it.
	 */
	public String UCID;
	/**
	 * Target host and port of this instance, set once by selectAppServer and used by every
	 * sendAndRecv call.
	 */
	private String srvIp = null;
	private int srvPort = 0;
	/**
	 * Key index passed to every encode call; it starts at 1 and the constructor replaces it with a
	 * random value from 0 to 9 after the server has been chosen.
	 */
	private int keyindex = 1;

	/**
	 * Replaces the shared cached host; passing null makes the next non-fixed selection run
	 * discovery again.
	 */
	public static void setApp_Server_IP(String pApp_Server_IP) {
		APP_SERVER_IP = pApp_Server_IP;
	}

	/**
	 * Outcome of the last call: a Const packet or local error code, or the ordinal of
	 * ReturnResult.OK straight after construction; the fields are not cleared when a call starts.
	 */
	public int retType;
	public int errCode;
	public Object retData;
	
	/**
	 * Picks the server first and then the key index, so the log line printed inside
	 * selectAppServer shows the initial key index 1 rather than the random one.
	 */
	public RequestMaker(NetviewAddrPair addr,boolean fixedIP) {
		
		retType = ReturnResult.OK.ordinal();
		errCode = -1;
		retData = null;
		selectAppServer(addr,fixedIP);
		// Java's % keeps the sign, so a negative nextInt is shifted into range: -23 % 10 = -3,
		// plus 10 is 7, and 7 % 10 = 7; for 45, 45 % 10 = 5, plus 10 is 15, and 15 % 10 = 5.
		keyindex = (((new Random().nextInt()) % 10) + 10) % 10;
	}
	
	/**
	 * Uses the shared selected application server, running discovery if none is cached yet.
	 */
	public RequestMaker() {
		this(null,false);
	}

	/**
	 * Targets the given host and port directly and skips discovery.
	 */
	public RequestMaker(String ip, int port) {
		this(new NetviewAddrPair(ip, port), true);
	}
	
	/**
	 * Clears the shared cache and runs discovery again, which updates both the static host and
	 * port and this instance's target.
	 */
	public void reselectAppServer(){
		setApp_Server_IP(null);		
		selectAppServer(null,false);
	}

	/**
	 * A fixed address with a non-null pair is used as is. Otherwise the shared cache is filled if
	 * needed and copied into srvIp and srvPort, so all non-fixed instances in the process end up
	 * talking to the same server.
	 */
	public void selectAppServer(NetviewAddrPair addr,boolean fixedIP) {
		
		// Both conditions are needed; a fixed request with a null address falls through to
		// discovery.
		if(fixedIP && addr != null){
			//set the address
			srvIp = addr.addr;
			srvPort = addr.port;
			
		}else{
			// ask the servers of the current group for an app server
			if (APP_SERVER_IP == null) {
				// Each branch walks one group's list in order; if CURR_APP_GROUP matches no group,
				// no server is queried and the fallback below decides.
				if (CURR_APP_GROUP == APP_SERVER_GROUP1) {
					// for server list
					for (String tmpIP : APP_SERVER_LIST) {
						
						NetviewAddrPair a = NetviewAddrPair.getInstance(tmpIP);				
						// The helper is built with fixedIP true, so its own constructor takes the
						// fixed branch and does not start another discovery; it sends a
						// select-server request to that discovery host.
						RequestMaker tRS = new RequestMaker(a,true);
						NetviewAddrPair resIP = tRS.doSelectAppServer();
						if (resIP != null) {
							APP_SERVER_IP = resIP.addr;
							APP_SERVER_PORT = resIP.port;
							// Stops at the first discovery server that returns an address, so
							// later entries are only contacted when earlier ones fail or return
							// nothing.
							break;
						}
					}
				}else if (CURR_APP_GROUP == APP_SERVER_GROUP2) {
					// for server list
					for (String tmpIP : APP_SERVER_LIST2) {									
						
						NetviewAddrPair a = NetviewAddrPair.getInstance(tmpIP);				
						RequestMaker tRS = new RequestMaker(a,true);
						NetviewAddrPair resIP = tRS.doSelectAppServer();
						if (resIP != null) {
							APP_SERVER_IP = resIP.addr;
							APP_SERVER_PORT = resIP.port;
							break;
						}

					}
				}else if (CURR_APP_GROUP == APP_SERVER_GROUP3) {
					// for server list
					for (String tmpIP : APP_SERVER_LIST3) {									
						
						NetviewAddrPair a = NetviewAddrPair.getInstance(tmpIP);				
						RequestMaker tRS = new RequestMaker(a,true);
						NetviewAddrPair resIP = tRS.doSelectAppServer();
						if (resIP != null) {
							APP_SERVER_IP = resIP.addr;
							APP_SERVER_PORT = resIP.port;
							break;
						}

					}
				}else if (CURR_APP_GROUP == APP_SERVER_GROUP4) {
					// for server list
					for (String tmpIP : APP_SERVER_LIST4) {									
						
						NetviewAddrPair a = NetviewAddrPair.getInstance(tmpIP);				
						RequestMaker tRS = new RequestMaker(a,true);
						NetviewAddrPair resIP = tRS.doSelectAppServer();
						if (resIP != null) {
							APP_SERVER_IP = resIP.addr;
							APP_SERVER_PORT = resIP.port;
							break;
						}

					}
				}
				
			}
			
			// Reached when discovery failed for every listed server or was skipped; the first
			// group-1 entry is then used directly as the application server, whatever the current
			// group is.
			if(APP_SERVER_IP == null){
				NetviewAddrPair a = NetviewAddrPair.getInstance(APP_SERVER_LIST[0]);
				
				APP_SERVER_IP = a.addr;
				APP_SERVER_PORT = a.port;
			}
			
			// Copies the shared values into this instance, so a later change to the statics does
			// not move an already constructed instance.
			srvIp = APP_SERVER_IP;
			srvPort = APP_SERVER_PORT;
			
		}
		System.out.println("Server Info " + srvIp + ":" + srvPort + " " + keyindex);

	}

	/**
	 * Called when the reply header type is NETVIEW_ERR_PKT: retType becomes that type and errCode
	 * takes the server's code, or NETVIEW_BRR_ERR_UNKNOWN when the error packet cannot be decoded.
	 */
	public void handleClientErrorAckPkt(NetviewPacket pkt) {
		retType = Const.NETVIEW_ERR_PKT;
		ClientErrorAckPkt ack = new ClientErrorAckPkt();
		if (ack.decode(pkt)) {
			errCode = ack.errCode;
		} else {
			errCode = Const.NETVIEW_BRR_ERR_UNKNOWN;
		}
	}

	/**
	 * Opens one TCP connection per request, sends the packet, reads exactly one reply packet and
	 * closes the socket in finally on every path. It returns null and sets retType to a LOCAL_ERR
	 * code on failure, and prints the elapsed milliseconds every time.
	 */
	public NetviewPacket sendAndRecv(NetviewPacket pkt) {
		// A null packet, for example from a failed encode, returns null without touching retType,
		// so the caller sees the value left by the previous call.
		if (pkt == null) {
			return null;
		}

		Socket socket = null;
		long cur = System.currentTimeMillis();
		try {
			socket = new Socket();
			// Host resolution and connect both happen here; an unknown host or a connect taking
			// over 6000 ms throws and is caught below.
			socket.connect(new InetSocketAddress(srvIp, srvPort),
					SOCKET_CONNECT_TIME);
			socket.setSoTimeout(TCP_BLK_TIME);

			// A false result from socketSend means the packet was not fully written; the early
			// return still passes through finally, which closes the socket.
			if (!pkt.socketSend(socket.getOutputStream())) {
				retType = Const.LOCAL_ERR_SEND_FAILED;
				return null;
			}

			// Blocks until a whole packet arrives or the 10000 ms read timeout throws; a null
			// result means the stream did not yield a packet.
			NetviewPacket ret = NetviewPacket.socketRecv(socket
					.getInputStream());
			if (ret == null) {
				retType = Const.LOCAL_ERR_RECV_FAILED;
				return null;
			}

			return ret;
		} catch (Exception e) {
			retType = Const.LOCAL_ERR_NETWORK_EXCEPTION;
			e.printStackTrace();
		} finally {
			System.out.println("sendAndRecv() consumed: " + (System.currentTimeMillis() - cur) + " milliseconds");
			if (socket != null)
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return null;
	}

	/**
	 * Same connect, send, receive and close sequence as sendAndRecv with the same timeouts and
	 * error codes; doTCPTra2 is the only caller in this class.
	 */
	public NetviewPacket sendAndRecv2(NetviewPacket pkt) {
		if (pkt == null) {
			return null;
		}

		Socket socket = null;
		long cur = System.currentTimeMillis();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(srvIp, srvPort),
					SOCKET_CONNECT_TIME);
			socket.setSoTimeout(TCP_BLK_TIME);

			if (!pkt.socketSend(socket.getOutputStream())) {
				retType = Const.LOCAL_ERR_SEND_FAILED;
				return null;
			}

			NetviewPacket ret = NetviewPacket.socketRecv(socket
					.getInputStream());
			if (ret == null) {
				retType = Const.LOCAL_ERR_RECV_FAILED;
				return null;
			}

			return ret;
		} catch (Exception e) {
			retType = Const.LOCAL_ERR_NETWORK_EXCEPTION;
			e.printStackTrace();
		} finally {
			System.out.println("sendAndRecv() consumed: " + (System.currentTimeMillis() - cur) + " milliseconds");
			if (socket != null)
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	
	
	
	/**
	 * Sends credentials with UCID; the server answers with a bare OOK packet on success, so only
	 * retType changes and there is no return value.
	 */
	public void login(String user, String pwd) {
		ClientLoginReqPkt req = new ClientLoginReqPkt();
		req.username = user;
		req.password = pwd;
		req.clientUCID = UCID;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			// Header check shared by all the acknowledgement-only calls: OOK means success, ERR is
			// decoded into errCode, and any other type is NETVIEW_ERR_UNEXCEPT_BUSINESS.
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Like login but uses the second login packet, which carries both the UCID field and the
	 * caller's UDID.
	 */
	public void login2(String user, String pwd,String UDID) {

		ClientLogin2ReqPkt req = new ClientLogin2ReqPkt();
		req.username = user;
		req.password = pwd;
		req.UCID = UCID;
		req.UDID = UDID;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Counterpart of login2 with the same fields; success is a bare OOK reply.
	 */
	public void logout2(String user, String pwd,String UDID) {
		
		ClientLogout2ReqPkt req = new ClientLogout2ReqPkt();
		req.username = user;
		req.password = pwd;
		req.UCID = UCID;
		req.UDID = UDID;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Sends the current and the new password with UCID; the server validates the old one and
	 * replies OOK or an error packet.
	 */
	public void changeUserPasssword(String user, String pwd, String newPwd) {
		ClientChangeUserPasswordReqPkt req = new ClientChangeUserPasswordReqPkt();
		req.username = user;
		req.password = pwd;
		req.newPassword = newPwd;
		req.clientUCID = UCID;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Renames a camera identified by cameraID; no UCID is sent with this request.
	 */
	public void changeCameraName(String user, String pwd, String cameraID,
			String newName) {
		ClientChangeCamNameReqPkt req = new ClientChangeCamNameReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = cameraID;
		req.cameraName = newName;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * The locale argument is placed in the packet's password field and the email in its email
	 * field, with UCID attached.
	 */
	public void recoverUserPassword(String user, String email, String locale) {
		ClientRecoverUserPasswordReqPkt req = new ClientRecoverUserPasswordReqPkt();
		req.username = user;
		req.password = locale;
		req.email = email;
		req.clientUCID = UCID;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Returns the member setting string and stores it in retData when the typed acknowledgement
	 * decodes. It returns null on any failure, with retType telling which failure occurred.
	 */
	public String getMemberSetting(final String user, final String pwd) {
		
		String setting = null;
		ClientGetMemberSettingReqPkt req = new ClientGetMemberSettingReqPkt();
		req.username = user;
		req.password = pwd;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			// Data-returning calls expect a specific acknowledgement type instead of OOK; a
			// matching type that fails to decode gives LOCAL_ERR_RECV_DATA_INVALID.
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_MEMBER_SETTING_ACKPKT) {
				ClientGetMemberSettingAckPkt ack = new ClientGetMemberSettingAckPkt();
				if(ack.decode(pkt)){
					setting = ack.setting;
					retType = Const.NETVIEW_OOK_PKT;
					retData = setting;
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return setting;
	}

	/**
	 * Requests a token for the given policy type and returns it as a string, also stored in
	 * retData, or null when any step fails.
	 */
	public String getAwsToken(final String user,final String pwd,final String policyType){
		
		String token = null;
		ClientGetAwsTokenReqPkt req = new ClientGetAwsTokenReqPkt();
		req.username = user;
		req.password = pwd;
		req.policyType = policyType;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_AWSTOKEN_ACKPKT) {
				ClientGetAwsTokenAckPkt ack = new ClientGetAwsTokenAckPkt();
				if(ack.decode(pkt)){
					token = ack.token;
					retType = Const.NETVIEW_OOK_PKT;
					retData = token;
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return token;
	}

	/**
	 * Sends a list of camera IDs and returns the list carried by the acknowledgement, which is
	 * also stored in retData; null means the call failed, not that every camera is off.
	 */
	public List<String> getCameraIsOn(final String user, final String pwd,
			final List<String> cameras) {
		List<String> ret = null;
		ClientGetCameraIsOnReqPkt req = new ClientGetCameraIsOnReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraList = cameras;
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_CAMERA_ISON_ACKPKT) {
				ClientGetCameraIsOnAckPkt ack = new ClientGetCameraIsOnAckPkt();
				if (ack.decode(pkt)) {
					ret = ack.cameraList;
					retData = ret;
					retType = Const.NETVIEW_OOK_PKT;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return ret;
	}

	/**
	 * Returns the live-information node decoded from the acknowledgement for one camera, also
	 * stored in retData, or null on failure.
	 */
	public CameraLiveNode getCameraLiveInfo(final String user,
			final String pwd, final String cameraID) {
		CameraLiveNode cln = null;
		ClientGetCameraLiveInfoReqPkt req = new ClientGetCameraLiveInfoReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = cameraID;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_GETCAMERA_LIVEINFO_ACKPKT) {
				ClientGetCameraLiveInfoAckPkt ack = new ClientGetCameraLiveInfoAckPkt();
				if (ack.decode(pkt)) {
					cln = ack.cln;
					retType = Const.NETVIEW_OOK_PKT;
					retData = cln;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return cln;
	}

	/**
	 * Registers push-notification settings for this client, identified by UCID; success is a bare
	 * OOK reply.
	 */
	public void regPNSforUser(String user, String pwd, String pnsInfo) {
		ClientRegPNSReqPkt req = new ClientRegPNSReqPkt();
		req.username = user;
		req.password = pwd;
		req.pnsSetting = pnsInfo;
		req.UCID = UCID;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Like regPNSforUser with the UDID added next to UCID.
	 */
	public void regPNSforUser2(String user, String pwd,String UDID,String pnsSetting) {
		ClientRegPNS2ReqPkt req = new ClientRegPNS2ReqPkt();
		req.username = user;
		req.password = pwd;
		req.UCID = UCID;
		req.UDID = UDID;
		req.pnsSetting = pnsSetting;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Builds a CameraSetting from the acknowledgement's setting data and returns it only when the
	 * acknowledgement names the requested camera; camId must not be null because equals is called
	 * on it.
	 */
	public CameraSetting getCameraSetting(String user, String pwd,
			String camId) {
		CameraSetting cs = null;
		ClientGetCameraSettingReqPkt req = new ClientGetCameraSettingReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_GETCAMERASETTING_ACKPKT) {
				ClientGetCameraSettingAckPkt ack = new ClientGetCameraSettingAckPkt();
				if (ack.decode(pkt)) {
					// A well-formed reply for a different camera is treated like undecodable data,
					// so cs stays null and retType becomes LOCAL_ERR_RECV_DATA_INVALID.
					if (camId.equals(ack.cameraID)) {
						cs = new CameraSetting(ack.setting);
						retType = Const.NETVIEW_OOK_PKT;
						retData = cs;
					} else {
						retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
					}
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return cs;
	}
	
	/**
	 * Sends the same SD-state request as getCameraSDCardState but wraps the returned state in a
	 * new CameraStorageSetting through setTfs, and stores that object in retData.
	 */
	public CameraStorageSetting getCameraStorageSetting(String user, String pwd,String camId) {
		CameraStorageSetting cs = null;
		ClientCameraSDStateReqPkt req = new ClientCameraSDStateReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_CAMERASD_STATE_ACKPKT) {
				ClientCameraSDStateAckPkt ack = new ClientCameraSDStateAckPkt();
				if (ack.decode(pkt)) {
					cs = new CameraStorageSetting();
					cs.setTfs(ack.state);
					retType = Const.NETVIEW_OOK_PKT;
					retData = cs;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return cs;
	}

	/**
	 * Pushes a local setting string for one camera; the reply carries no data beyond OOK or an
	 * error code.
	 */
	public void setCameraLocalSetting(String user, String pwd,
			String camId, String setting) {
		ClientSetCameraLocalSettingReqPkt req = new ClientSetCameraLocalSettingReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;
		req.localSetting = setting;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Pushes a push-notification setting string for one camera; success is a bare OOK reply.
	 */
	public void setCameraPNSSetting(String user, String pwd, String camId,
			String setting) {
		ClientSetCameraPNSSettingReqPkt req = new ClientSetCameraPNSSettingReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;
		req.pnsSetting = setting;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Turns alerts for one camera on or off through the alertOn flag.
	 */
	public void setCameraAlertOn(String user, String pwd, String camId,
			boolean on) {
		ClientSetCameraAlertReqPkt req = new ClientSetCameraAlertReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;
		req.alertOn = on;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Turns camera audio on or off through the audioOn flag; only retType and errCode report the
	 * outcome.
	 */
	public void setCameraAudioOn(String user, String pwd, String camId, boolean on) {
		ClientSetCameraAudioOnReqPkt req = new ClientSetCameraAudioOnReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;
		req.audioOn = on;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Fetches motion-detection entries for one camera, passing the caller's last ID and type to
	 * the server; returns the decoded list, also stored in retData, or null on failure.
	 */
	public List<CameraMoveDetectInfo> getCameraMoveList(final String user,
			final String pwd, final String camID, final long last,
			final int type) {
		List<CameraMoveDetectInfo> ret = null;
		ClientGetMoveListReqPkt req = new ClientGetMoveListReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camID;
		req.lastID = last;
		req.type = type;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_GETMOVELIST_ACKPKT) {
				ClientGetMoveListAckPkt ack = new ClientGetMoveListAckPkt();
				if (ack.decode(pkt)) {
					ret = ack.cmis;
					retData = ret;
					retType = Const.NETVIEW_OOK_PKT;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return ret;
	}

	/**
	 * Creates an account from user name, password and email with UCID attached; success is a bare
	 * OOK reply.
	 */
	public void register(String user, String pwd, String email) {
		ClientRegReqPkt req = new ClientRegReqPkt();
		req.username = user;
		req.password = pwd;
		req.email = email;
		req.clientUCID = UCID;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Orders camera nodes by name with String.compareTo, so the order is case-sensitive: "Garage"
	 * sorts before "garden" because 'G' (71) is below 'g' (103). A null cameraName throws a
	 * NullPointerException.
	 */
	class ClientCameraNodeComparator implements Comparator<ClientCameraNode> {
		@Override
		public int compare(final ClientCameraNode o1,
				final ClientCameraNode o2) {
			return o1.cameraName.compareTo(o2.cameraName);
		}
	}

	/**
	 * Returns the caller's own cameras sorted by name; the list reply arrives with the OOK header
	 * type instead of a dedicated acknowledgement type.
	 */
	public List<ClientCameraNode> getPrivateCamera(final String user,
			final String pwd) {

		List<ClientCameraNode> list = null;
		ClientGetPrivateReqPkt req = new ClientGetPrivateReqPkt();
		req.username = user;
		req.password = pwd;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				ClientCameraListAckPkt ack = new ClientCameraListAckPkt();
				if (ack.decode(pkt)) {
					list = ack.cameraList;
					// Sorts in place the list object taken from the decoded acknowledgement, and
					// that same object becomes the return value and retData.
					Collections.sort(list, new ClientCameraNodeComparator());

					retType = Const.NETVIEW_OOK_PKT;
					retData = list;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return list;
	}

	/**
	 * Same flow as getPrivateCamera with the friend request: decode the camera list from an OOK
	 * reply and sort it by name.
	 */
	public List<ClientCameraNode> getFriendCamera(String user, String pwd) {
		List<ClientCameraNode> list = null;
		ClientGetFriendReqPkt req = new ClientGetFriendReqPkt();
		req.username = user;
		req.password = pwd;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				ClientCameraListAckPkt ack = new ClientCameraListAckPkt();
				if (ack.decode(pkt)) {
					list = ack.cameraList;
					Collections.sort(list, new ClientCameraNodeComparator());

					retType = Const.NETVIEW_OOK_PKT;
					retData = list;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return list;
	}

	/**
	 * Lists cameras for the given camera ID through the share request, decoded and sorted by name
	 * the same way as the private and friend lists.
	 */
	public List<ClientCameraNode> getSharingCamera(String user, String pwd,
			String cameraId) {
		List<ClientCameraNode> list = null;

		ClientGetShareReqPkt req = new ClientGetShareReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = cameraId;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				ClientCameraListAckPkt ack = new ClientCameraListAckPkt();
				if (ack.decode(pkt)) {
					list = ack.cameraList;
					Collections.sort(list, new ClientCameraNodeComparator());

					retType = Const.NETVIEW_OOK_PKT;
					retData = list;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return list;
	}

	/**
	 * Shares a camera from user to towho; note the argument order puts the password last.
	 */
	public void shareCamera(String user, String camid, String towho, String pwd) {
		ClientShareCamReqPkt req = new ClientShareCamReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = camid;
		req.toWho = towho;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Withdraws a share of a camera from fromwho, again taking the password as the last argument.
	 */
	public void revokeCamera(String user, String camid, String fromwho,
			String pwd) {
		ClientRevokeCamReqPkt req = new ClientRevokeCamReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = camid;
		req.fromWho = fromwho;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Chooses the packet type by ownership, then sets the common credentials on the shared base
	 * type before one encode and send.
	 */
	public void removeCamera(String user, String camid, boolean own, String pwd) {
		ClientAbstractRequestPkt req;
		// Only removing an owned camera sends UCID; removing a shared camera sends just the camera
		// ID and credentials.
		if (own) {
			ClientRemoveMyCamReqPkt req1 = new ClientRemoveMyCamReqPkt();
			req1.cameraId = camid;
			req1.clientUCID = UCID;
			req = req1;
		} else {
			ClientRemoveShareCamReqPkt req2 = new ClientRemoveShareCamReqPkt();
			req2.cameraId = camid;
			req = req2;
		}
		req.username = user;
		req.password = pwd;
		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Adds a camera under the given name with UCID attached; success is a bare OOK reply.
	 */
	public void addCamera(String user, String camid, String cname, String pwd) {
		ClientAddCamReqPkt req = new ClientAddCamReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = camid;
		req.cameraName = cname;
		req.clientUCID = UCID;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Returns the newest temperature and humidity reading of one camera, also stored in retData,
	 * or null on failure.
	 */
	public CameraTHInfo getCameraNewTHInfo(final String user, final String password, final String cameraID){
		CameraTHInfo ret = null;
		ClientGetNewTHReqPkt req = new ClientGetNewTHReqPkt();
		req.username = user;
		req.password = password;
		req.cameraID = cameraID;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if(pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_NEWEST_TH_ACKPKT){
				ClientGetNewTHAckPkt ack = new ClientGetNewTHAckPkt();
				if(ack.decode(pkt)){
					retType = Const.NETVIEW_OOK_PKT;
					retData = ack.thInfo;
					ret = ack.thInfo;
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			}else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT){
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return ret;
	}
	
	/**
	 * Sends the on flag and the minimum and maximum temperature and humidity limits as given, with
	 * no range checks in this method.
	 */
	public void setCameraTHThreshold(final String user, final String password, final String cameraID,
			final boolean isOn, final int minT, final int maxT, final int minH, final int maxH){
		ClientSetCameraTHThresholdReqPkt req = new ClientSetCameraTHThresholdReqPkt();
		req.username = user;
		req.password = password;
		req.isOn = isOn;
		req.cameraID = cameraID;
		req.minTemperature = minT;
		req.maxTemperature = maxT;
		req.minHumidity = minH;
		req.maxHumidity = maxH;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Sends the list of alert IDs to delete in one request; the reply is only OOK or an error.
	 */
	public void delAlertEvent(final String user, final String password, final List<Long> ids){
		ClientDelAlertReqPkt req = new ClientDelAlertReqPkt();
		req.username = user;
		req.password = password;
		req.ids = ids;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Returns a two-element list on success, with the current version at index 0 and the update-to
	 * version at index 1, both taken from the acknowledgement.
	 */
	public List<String> getCameraRomVersion(final String user, final String pass, final String cameraID) {
		List<String> ret = null;
		ClientGetCameraRomVersionReqPkt req = new ClientGetCameraRomVersionReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_CAMERA_ROMVER_ACKPKT) {
				ClientGetCameraRomVersionAckPkt ack = new ClientGetCameraRomVersionAckPkt();
				if(ack.decode(pkt)){
					retType = Const.NETVIEW_OOK_PKT;
					ret = new ArrayList<String>();
					ret.add(ack.currentVersion);
					ret.add(ack.updateToVersion);
					retData = ret;
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			}else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return ret;
	}

	/**
	 * Sends a select-server request without credentials to this instance's target and returns the
	 * address from the reply; selectAppServer relies on a null result to move on to the next
	 * discovery server.
	 */
	public NetviewAddrPair doSelectAppServer() {
		NetviewAddrPair res = null;

		ClientSelectAppServerReqPkt req = new ClientSelectAppServerReqPkt();

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_SELECTSERVER_ACKPKT) {
				ClientSelectAppServerAckPkt ack = new ClientSelectAppServerAckPkt();
				if (ack.decode(pkt)) {
					res = ack.addr;
					retData = res;
					retType = Const.NETVIEW_OOK_PKT;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		
		return res;
	}

	/**
	 * Asks the target server which server hosts the given camera and returns that address, also
	 * stored in retData, or null on failure.
	 */
	public NetviewAddrPair doQueryHostingServer(String cameraId) {
		NetviewAddrPair res = null;

		ClientQueryCamHostingServerReqPkt req = new ClientQueryCamHostingServerReqPkt();
		req.cameraId = cameraId;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_SELECTHOSTINGSERVER_ACKPKT) {
				ClientQueryCamHostingServerAckPkt ack = new ClientQueryCamHostingServerAckPkt();
				if (ack.decode(pkt)) {
					res = ack.addr;
					retType = Const.NETVIEW_OOK_PKT;
					retData = res;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}

		return res;
	}
	
	/**
	 * Requests a LAN TCP connection task for a camera and returns the whole decoded
	 * acknowledgement, so the caller reads the connection details from its fields.
	 */
	public ClientTCPLanAckPkt doTCPLan(final String user, final String pwd, String cameraId,int taskType) {
		ClientTCPLanAckPkt res = null;

		ClientTCPLanReqPkt req = new ClientTCPLanReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_TCPLANACK_PKT) {
				ClientTCPLanAckPkt ack = new ClientTCPLanAckPkt();
				if (ack.decode(pkt)) {
					res = ack;
					retType = Const.NETVIEW_OOK_PKT;
					retData = res;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}

		return res;
	}	
	
	/**
	 * Like doTCPLan but also sends the caller's NAT type, and returns the decoded UDP NAT
	 * acknowledgement.
	 */
	public ClientUDPNATAckPkt doUDPNAT(final String user, final String pwd, String cameraId,int taskType,int natType) {
		ClientUDPNATAckPkt res = null;

		ClientUDPNATReqPkt req = new ClientUDPNATReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;
		req.natType = natType;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_UDPNATACK_PKT) {
				ClientUDPNATAckPkt ack = new ClientUDPNATAckPkt();
				if (ack.decode(pkt)) {
					res = ack;
					retType = Const.NETVIEW_OOK_PKT;
					retData = res;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}

		return res;
	}	
	
	/**
	 * Requests a TCP relay task and returns the decoded acknowledgement; the log line prints the
	 * acknowledgement object before decode has filled it.
	 */
	public ClientTCPTraAckPkt doTCPTra(final String user, final String pwd, String cameraId,int taskType) {
		ClientTCPTraAckPkt res = null;

		ClientTCPTraReqPkt req = new ClientTCPTraReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_TCPTRAACK_PKT) {
				ClientTCPTraAckPkt ack = new ClientTCPTraAckPkt();
				System.out.println("RequestMaker: " + ack.toString() );
				if (ack.decode(pkt)) {
					res = ack;
					retType = Const.NETVIEW_OOK_PKT;
					retData = res;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}

		return res;
	}	
	
	/**
	 * Second relay variant: it always sends startTime 0, goes through sendAndRecv2 and expects the
	 * start-session acknowledgement type.
	 */
	public ClientTCPTraAckPkt2 doTCPTra2(final String user, final String pwd, String cameraId,int taskType) {
		ClientTCPTraAckPkt2 res = null;

		ClientTCPTraReqPkt2 req = new ClientTCPTraReqPkt2();
		req.username = user;
		req.password = pwd;
		req.cameraId = cameraId;
		req.taskType = taskType;
		req.startTime = 0;

		NetviewPacket pkt = sendAndRecv2(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_START_TRANSESSION_ACKPKT) {
				ClientTCPTraAckPkt2 ack = new ClientTCPTraAckPkt2();
				if (ack.decode(pkt)) {
					res = ack;
					retType = Const.NETVIEW_OOK_PKT;
					retData = res;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}

		return res;
	}
	
	/**
	 * Pairs a camera with an NVR using the pairing token; the client ID comes from the parameter
	 * rather than the UCID field.
	 */
	public void doAddCameraPair(String clientUCID, String user,
			String password, String cameraId, String NVRID, String pairAuthToken) {
		NVRAddCameraPairReqPkt req = new NVRAddCameraPairReqPkt();
		req.username = user;
		req.password = password;
		req.clientUCID = clientUCID;
		req.cameraId = cameraId;
		req.NVRID = NVRID;
		req.pairAuthToken = pairAuthToken;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Removes a camera's pairing with an NVR, taking the client ID from the parameter like
	 * doAddCameraPair.
	 */
	public void doRemoveCameraPair(String clientUCID, String user,
			String password, String cameraId, String NVRID) {
		NVRRemoveCameraPairReqPkt req = new NVRRemoveCameraPairReqPkt();
		req.username = user;
		req.password = password;
		req.clientUCID = clientUCID;
		req.cameraId = cameraId;
		req.NVRId = NVRID;

		NetviewPacket ack = sendAndRecv(req.encode(keyindex));
		if (ack != null) {
			if (ack.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (ack.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(ack);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Returns the NVR's camera list decoded from its acknowledgement, also stored in retData, or
	 * null on failure.
	 */
	public List<NVRCameraNode> doNVRGetCameraList(final String user, final String password) {
		List<NVRCameraNode> res = null;
		NVRGetCameraListReqPkt req = new NVRGetCameraListReqPkt();
		req.username = user;
		req.password = password;

		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_NVRGET_CAMERALIST_ACKPKT) {
				NVRGetCameraListAckPkt ack = new NVRGetCameraListAckPkt();
				if (ack.decode(pkt)) {
					res = ack.cameraList;
					retData = res;
					retType = Const.NETVIEW_OOK_PKT;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}

		return res;
	}
	
	/**
	 * Copies UCID, version code, version name and level from the update acknowledgement into a new
	 * ClientVersion, which is returned and stored in retData.
	 */
	public ClientVersion getClientUpdate(String user, String pass) {
		ClientVersion cv = null;
		ClientGetUpdateReqPkt req = new ClientGetUpdateReqPkt();
		req.username = user;
		req.password = pass;
		req.clientUCID = UCID;
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_UPDATE_ACKPKT) {
				ClientGetUpdateAckPkt ack = new ClientGetUpdateAckPkt();
				if(ack.decode(pkt)){
					cv = new ClientVersion();
					cv.UCID = ack.UCID;
					cv.versionCode = ack.versionCode;
					cv.versionName = ack.versionName;
					cv.level = ack.level;
					retData = cv;
					retType = Const.NETVIEW_OOK_PKT;
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			}else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return cv;
	}

	/**
	 * Returns the SD state as an int and does not set retData; because 0 is also returned on every
	 * failure, callers must check retType before trusting a 0.
	 */
	public int getCameraSDCardState(String user, String pass, String cameraID) {
		int state = 0;
		ClientCameraSDStateReqPkt req = new ClientCameraSDStateReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		System.out.println("pkt: " + pkt);
		if(pkt != null){
			System.out.println("pkt head type: " + pkt.head.getHeadType());
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_CAMERASD_STATE_ACKPKT) {
				ClientCameraSDStateAckPkt ack = new ClientCameraSDStateAckPkt();
				if(ack.decode(pkt)){
					retType = Const.NETVIEW_OOK_PKT;
					state = ack.state;
					System.out.println("sd return state: " + state);
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			}else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return state;
	}
	
	/**
	 * Asks the camera to play the sound with the given ID; the reply is only OOK or an error.
	 */
	public void sendPlayMusicCmd2Camera(String user, String pass, String cameraID, int musicID) {
		ClientSendPlayMusicCmdToCameraReqPkt req = new ClientSendPlayMusicCmdToCameraReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		req.musicID = musicID;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if(pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT){
				retType = Const.NETVIEW_OOK_PKT;
			}else if(pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT){
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}	

	/**
	 * Sends the IR status value for one camera; note the camera ID comes after the status in the
	 * parameter list.
	 */
	public void setCameraIRStatus(String user, String pass, int status, String cameraID) {
		ClientSetCameraIRReqPkt req = new ClientSetCameraIRReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		req.IRStatus = status;
	
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if(pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT){
				retType = Const.NETVIEW_OOK_PKT;
			}else if(pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT){
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		
	}

	/**
	 * Sends the night-light status value for one camera, with the same parameter order as
	 * setCameraIRStatus.
	 */
	public void setCameraNightLightStatus(String user, String pass, int status, String cameraID) {
		ClientSetCameraNightLightReqPkt req = new ClientSetCameraNightLightReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		req.nightLightStatus = status;
	
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if(pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT){
				retType = Const.NETVIEW_OOK_PKT;
			}else if(pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT){
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		
	}
	
	/**
	 * Replaces the camera's member-sharing list with the given items in one request; success is a
	 * bare OOK reply.
	 */
	public void setCameraShareToMember(String user, String pass, String cameraID, List<CameraShareToMemberItem> shares) {
		ClientSetCameraShareToMemberReqPkt req = new ClientSetCameraShareToMemberReqPkt();
		req.cameraID = cameraID;
		req.username = user;
		req.password = pass;
		req.shares = shares;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Returns the member-sharing list from the acknowledgement, or null on failure; retData is not
	 * set by this method.
	 */
	public List<CameraShareToMemberItem> getCameraShareToMember(String user, String pass, String cameraID) {
		List<CameraShareToMemberItem> shares = null;
		ClientGetCameraShareToMemberReqPkt req = new ClientGetCameraShareToMemberReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENT_GET_CAMERASHARELIST_ACKPKT) {
				ClientGetCameraShareToMemberAckPkt ack = new ClientGetCameraShareToMemberAckPkt();
				if (ack.decode(pkt)) {
					retType = Const.NETVIEW_OOK_PKT;
					shares = ack.shares;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return shares;
	}
	
	/**
	 * Sends a free-form data string to one camera; the reply is only OOK or an error.
	 */
	public void sendCommonDataToCamera(String user, String pass, String cameraID, final String data) {
		ClientSendCommonDataToCameraReqPkt req = new ClientSendCommonDataToCameraReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		req.data = data;		
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Requests values for the given keys and returns the JSON object decoded from the
	 * acknowledgement, also stored in retData, or null on failure.
	 */
	public JSONObject getCameraCommonData(String user, String pass, String cameraID, List<String> keys) {
		JSONObject jo = null;
		ClientGetCameraCommonDataReqPkt req = new ClientGetCameraCommonDataReqPkt();
		req.username = user;
		req.password = pass;
		req.cameraID = cameraID;
		req.keys = keys;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_CLIENTGET_CAMERA_COMMONDATA_ACKPKT) {
				ClientGetCameraCommonDataAckPkt ack = new ClientGetCameraCommonDataAckPkt();
				if (ack.decode(pkt)) {
					retType = Const.NETVIEW_OOK_PKT;
					retData = ack.jo;
					jo = ack.jo;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return jo;
	}
	
	/**
	 * Uses a request packet from the camera packet package but the same target server and reply
	 * handling, and returns the decoded CameraInfo, also stored in retData.
	 */
	public CameraInfo getCameraInfo(final String usr, final String password, final String cameraId) {
		ClientGetCameraInfoReqPkt req = new ClientGetCameraInfoReqPkt();
		req.username = usr;
		req.password = password;
		req.cameraID = cameraId;
		CameraInfo ci = null;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if(pkt != null){
			if(pkt.head.getHeadType() == Const.NETVIEW_CLIENT_GET_CAMERA_INFO_ACKPKT){
				ClientGetCameraInfoAckPkt ack = new ClientGetCameraInfoAckPkt();
				if(ack.decode(pkt)){
					retType = Const.NETVIEW_OOK_PKT;
					retData = ack.cameraInfo;
					ci = ack.cameraInfo;
				}else{
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
			}else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT){
				handleClientErrorAckPkt(pkt);
			}else{
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return ci;
	}
	
	/**
	 * Sends two email addresses with their enable flags; the flags are boxed Booleans, so null can
	 * be passed through to the packet.
	 */
	public void setCameraEmailSetting(String user, String pwd,
			String camId, final Boolean ee1, final String ea1, final Boolean ee2, final String ea2) {
		ClientSetCameraEmailConfigReqPkt req = new ClientSetCameraEmailConfigReqPkt();
		req.username = user;
		req.password = pwd;
		req.cameraID = camId;
		req.emailAddress1 = ea1;
		req.emailAddress2 = ea2;
		req.emailEnable1 = ee1;
		req.emailEnable2 = ee2;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}

	/**
	 * Returns the invitation code for a camera straight from the decoded acknowledgement without
	 * setting retData, or null when any step fails.
	 */
	public String getInvitationCode(String user, String pwd, String camId) {
		ClientGetInvitationCodeReqPkt req = new ClientGetInvitationCodeReqPkt();
		req.cameraID = camId;
		req.username = user;
		req.password = pwd;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_GET_INVITATION_CODE_ACKPKT) {
				retType = Const.NETVIEW_OOK_PKT;
				ClientGetInvitationCodeAckPkt ack = new ClientGetInvitationCodeAckPkt();
				if (ack.decode(pkt)) {
					retType = Const.NETVIEW_OOK_PKT;
					return ack.invitationCode;
				} else {
					retType = Const.LOCAL_ERR_RECV_DATA_INVALID;
				}
				
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return null;
	}

	/**
	 * Redeems an invitation code; the outcome is reported only through retType and errCode, and
	 * the method returns null on every path.
	 */
	public String useInvitationCode(String user, String pwd, String invitationCode) {
		ClientUseInvitationCodeReqPkt req = new ClientUseInvitationCodeReqPkt();
		req.invitationCode = invitationCode;
		req.username = user;
		req.password = pwd;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
		return null;
	}
	
	/**
	 * Sends the noise-detection on flag and sensitivity for one camera; success is a bare OOK
	 * reply.
	 */
	public void setCameraNoiseSetting(String username, String password, String cameraId, boolean isOn, int sensitivity) {
		ClientSetNoiseSettingReqPkt req = new ClientSetNoiseSettingReqPkt();
		req.username = username;
		req.password = password;
		req.cameraID = cameraId;
		req.isOn = isOn;
		req.sensitivity = sensitivity;
		
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}
	
	/**
	 * Logs into the transfer server with an auth token and key instead of a password; the packet
	 * goes to this instance's srvIp and srvPort like every other request here.
	 */
	public void loginToTranServer(String username, String cameraId, String authToken, String key, Integer taskType) {

		ClientLoginToTransServerPkt req = new ClientLoginToTransServerPkt();
		req.username = username;
		req.authToken = authToken;
		req.cameraId = cameraId;
		req.key = key;
		req.taskType = taskType;
		NetviewPacket pkt = sendAndRecv(req.encode(keyindex));
		if (pkt != null) {
			if (pkt.head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				retType = Const.NETVIEW_OOK_PKT;
			} else if (pkt.head.getHeadType() == Const.NETVIEW_ERR_PKT) {
				handleClientErrorAckPkt(pkt);
			} else {
				retType = Const.NETVIEW_ERR_UNEXCEPT_BUSINESS;
			}
		}
	}	
}
