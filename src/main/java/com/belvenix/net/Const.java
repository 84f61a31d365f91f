/*
 * Holds the shared constants of the networking code: numeric packet type codes, fixed buffer and
 * field sizes, exchange and routing-key names, two tables of two-character device-type codes,
 * connect, AV and task mode values, local error codes, and the limits and patterns for checking
 * user input. The class has no methods and no state. Every member is a public static final
 * primitive or String set from a literal, so each is a compile-time constant that javac copies
 * into the classes that read it, and those classes must be recompiled after a value changes.
 * Several names share one number, so a value alone does not always identify a constant, and a
 * switch cannot list two such names as case labels.
 */
package com.belvenix.net;

public class Const {
	
	
	public final static String WARNING_MESSAGE_TO_CAMERA_OWNER_ROUTING_KEY = "warning_message_to_camera_owner";
	/**
	 * NONE_ROUTING_KEY holds "mail", the same text as MAIL_ROUTING_KEY further down, so the two
	 * compare equal with equals() and cannot be told apart once a key is passed as a string.
	 */
	public final static String NONE_ROUTING_KEY = "mail";
	
	
	public final static String DEFAULT_RECOVER_MAIL_SENDER = "do_not_reply@mailer.example";
	public final static String DEFAULT_CLIENT_UCID = "YOUR_CLIENT_UCID";
	
	public final static String DEFAULT_APP_UAID = "YOUR_APP_UAID";
	public final static String DEFAULT_APP_NAME = "DemoCamApp";
	
	/**
	 * DEFAULT_LOCALE_NAME has the same value as CLIENT_LOCALE_EN, so any check against the default
	 * also matches the English code.
	 */
	public final static String DEFAULT_LOCALE_NAME = "en";
	public final static String CLIENT_LOCALE_EN = "en";
	public final static String CLIENT_LOCALE_CN = "cn";
	
	/**
	 * The PREROM codes cover the same eight device types as the PREID codes below but number them
	 * differently. Checked type by type, each PREID code is its PREROM code plus one, for example
	 * PTZ is "03" here and "04" there. "02" therefore means the NVR box here but the AV_IR camera
	 * in PREID, so a code from one table must not be looked up in the other.
	 */
	public final static String PREROM_BOX_1_NVR = "02"; 
	public final static String PREROM_CAMERA_1_VIDEO = "00"; 
	public final static String PREROM_CAMERA_2_AV_IR = "01"; 
	public final static String PREROM_CAMERA_3_PTZ = "03"; 
	public final static String PREROM_CAMERA_4_BABY  = "04"; 
	public final static String PREROM_ROBOT_1_CAR = "05"; 
	public final static String PREROM_CAMERA_5_BABY  = "06";
	public final static String PREROM_CAMERA_6_PHONE = "07"; 

	/**
	 * Together the eight PREID codes use "01" to "08" exactly once each, just as the PREROM codes
	 * use "00" to "07". They are strings, so the plus-one relation only holds after a numeric
	 * conversion.
	 */
	public final static String PREID_BOX_1_NVR = "03"; 
	public final static String PREID_CAMERA_1_VIDEO = "01"; 
	public final static String PREID_CAMERA_2_AV_IR = "02"; 
	public final static String PREID_CAMERA_3_PTZ = "04"; 
	public final static String PREID_CAMERA_4_BABY  = "05"; 
	public final static String PREID_ROBOT_1_CAR = "06"; 
	public final static String PREID_CAMERA_5_BABY  = "07";
	public final static String PREID_CAMERA_6_PHONE = "08"; 
	
	public final static String PHONE_CAMERA_ID_PREFIX = "NVPCAM";
	
	public final static int SUPPORT_LOCAL_PLAY_ROM_NUMBER = 801;
	
	public final static String SERVICE_INFO_EXCHANGE_NAME = "service_info";
	public final static String NOTIFICATION_EXCHANGE_NAME = "notification";
	public final static String SYSTEM_INFO_EXCHANGE_NAME = "system_info";
	public final static String TRAN_SERVER_UPDATE_STATE_EXCHANGE_NAME = "tran-server-update-state";
	public final static String SYSTEMINFO_OUTPUT_MQ_NAME = "SystemInfo_output_MQ";
	
	public final static String TO_NOTIFICATION_HANDLER_EXCHANGE_NAME = "to_notification_handler";
	
	public final static String TO_CAMERA_ON_OTHER_APPSERVER_EXCHANGE_NAME = "to_camera_on_other_appserver";//camera transfer

	public final static int NETVIEW_SOCKET_TIMEOUT = 4000;  
	public final static int NETVIEW_LAN_SOCKET_TIMEOUT = 5000;  
	
	/**
	 * NETVIEW_CMDPKT_SIZE, 528, equals NETVIEW_PKTHEAD_SIZE, 16, plus NETVIEW_COMMAND_SIZE, 512.
	 * Changing either part without updating it breaks that sum.
	 */
	public final static int NETVIEW_UUID_SIZE = 16;
	public final static int NETVIEW_PKTHEAD_SIZE = 16;
	public final static int NETVIEW_CMDPKT_SIZE = 528;
	/**
	 * 65536 is 2^16, one more than the largest value an unsigned 16-bit number can hold.
	 */
	public final static int NETVIEW_PAYLOAD_SIZE = 65536;
	public final static int NETVIEW_MAXID_SIZE = 16;
	/**
	 * 8 is the length of a DES key in bytes. The 32 of NETVIEW_MD5SUM_SIZE is the length of an MD5
	 * digest written in hex: 16 bytes at two characters each.
	 */
	public final static int NETVIEW_DESKEY_SIZE = 8;
	public final static int NETVIEW_COMMAND_SIZE = 512;
	public final static int NETVIEW_INVITATION_CODE_SIZE = 8;
	public final static int NETVIEW_MD5SUM_SIZE = 32;

	/**
	 * Packet type numbers start at 1 and no packet type here uses 0, so a zeroed type field
	 * matches none of them.
	 */
	public final static int NETVIEW_ERR_PKT = 1;
	public final static int NETVIEW_OOK_PKT = 2;
	/**
	 * heartbeat sent by app and camera to net-server
	 */
	public final static int NETVIEW_CLIENT_HTBEAT_PKT = 3;

	/**
	 * Client and camera login share numbers: both requests are 4 and both acks are 5, so a
	 * receiver cannot tell them apart by the type field alone.
	 */
	public final static int NETVIEW_CLIENT_LOGIN_REQPKT = 4;
	public final static int NETVIEW_CLIENT_LOGIN_ACKPKT = 5;
	public final static int NETVIEW_CAMERA_LOGIN_REQPKT = 4;
	public final static int NETVIEW_CAMERA_LOGIN_ACKPKT = 5;
	public final static int NETVIEW_CLIENT_UDPNATREQ_PKT = 6;
	public final static int NETVIEW_CLIENT_UDPNATACK_PKT = 7;
	/**
	 * The NAT-type values are single bits: NULL 1, SYMIP 2, SYM 4, PRC 8, ARC 16, FC 32. They can
	 * be combined with | and tested with &. NETVIEW_FC_ARC_NAT is 48 = 32 | 16, so both (48 &
	 * NETVIEW_FC_NAT) and (48 & NETVIEW_ARC_NAT) are non-zero. These values also coincide with
	 * packet numbers; 2 is NETVIEW_OOK_PKT, for example.
	 */
	public final static int NETVIEW_PRC_NAT = 8;
	public final static int NETVIEW_SYMIP_NAT = 2;
	public final static int NETVIEW_FC_NAT = 32;
	public final static int NETVIEW_ARC_NAT = 16;
	public final static int NETVIEW_NULL_NAT = 1;
	public final static int NETVIEW_SYM_NAT = 4;
	public final static int NETVIEW_FC_ARC_NAT = 48;
	/**
	 * Packet numbering jumps from 8 to 14. No packet type here takes 9 to 13, but
	 * SESSION_TYPE_UDPNAT below uses 11.
	 */
	public final static int NETVIEW_CLIENT_TCPLANREQ_PKT = 14;
	public final static int NETVIEW_CLIENT_TCPLANACK_PKT = 15;
	public final static int NETVIEW_CLIENT_TCPTRAREQ_PKT = 16;

	public final static int NETVIEW_CLIENT_TCPTRAACK_PKT = 17;
	/**
	 * NETVIEW_CAMERA_ENCFLAG has 17, the same value as NETVIEW_CLIENT_TCPTRAACK_PKT on the line
	 * above.
	 */
	public final static int NETVIEW_CAMERA_ENCFLAG = 17;
	
	/**
	 * between client and app-servers
	 */
	public final static int NETVIEW_CHKNAT_REQPKT = 18;
	public final static int NETVIEW_CHKNAT_ACKPKT = 19;
	public final static int NETVIEW_FCNAT_REQPKT = 20;
	public final static int NETVIEW_FCNAT_ACKPKT = 21;
	public final static int NETVIEW_SYMNAT_REQPKT = 22;
	public final static int NETVIEW_SYMNAT_ACKPKT = 23;
	public final static int NETVIEW_ARCNAT_REQPKT = 24;
	public final static int NETVIEW_ARCNAT_ACKPKT = 25;
	public final static int NETVIEW_PRCNAT_REQPKT = 26;
	public final static int NETVIEW_PRCNAT_ACKPKT = 27;
	
	public final static int NETVIEW_NATTYPE_PKT = 28;
	public final static int NETVIEW_NATTRAV_REQPKT = 29;
	public final static int NETVIEW_NATTRAV_ACKPKT = 30;
	
	/**
	 * between tcp-server-plan and app-servers
	 */
	public final static int NETVIEW_TCPTRA_ALLOC_PKT = 31;
	public final static int NETVIEW_TCPTRA_FREE_PKT = 32;
	
	/**
	 * between udp-server-plan and app-servers
	 */
	public final static int NETVIEW_UDPTRA_ALLOC_PKT = 33;
	public final static int NETVIEW_UDPTRA_FREE_PKT = 34;

	public final static int NETVIEW_SYSINFO_REQPKT = 35;
	public final static int NETVIEW_SYSINFO_ACKPKT = 36;
	public final static int NETVIEW_WLSINFO_REQPKT = 37;
	public final static int NETVIEW_WLSINFO_ACKPKT = 38;
	public final static int NETVIEW_UPDATE_REQPKT = 39;
	public final static int NETVIEW_UPDATE_ACKPKT = 40;

	public final static int NETVIEW_PAYLOAD_DTPKT = 41;

	/**
	 * The session types are 1, 11, 21 and 31, ten apart, though they are not declared in numeric
	 * order. 1 is also NETVIEW_ERR_PKT, so a session type and a packet type can only be kept apart
	 * by where the value is read.
	 */
	public final static int SESSION_TYPE_UDPNAT = 11;
	public final static int SESSION_TYPE_TCPLAN = 1;
	public final static int SESSION_TYPE_TCPTRA = 21;
	public final static int SESSION_TYPE_TCPUPNP = 31;

	/**
	 * the command require ack code, 
	 */
	public final static int NETVIEW_CLIENT_REQCMD_PKT = 42;
	public final static int NETVIEW_CLIENT_ACKCMD_PKT = 43;
	public final static int NETVIEW_SESSION_CLOSED_PKT = 44;
	
	/**
	 * used by net-server
	 */
	public final static int NETVIEW_SESSION_REGISTER_PKT = 45;
	public final static int NETVIEW_SESSION_UNREGISTER_PKT = 46;
	/**
	 * used by client to get cameras info from netserver
	 */
	public final static int NETVIEW_CAMERA_INFO_PKT = 47;
	/**
	 * NETVIEW_CLIENT_INFO_PKT has 47, the same value as NETVIEW_CAMERA_INFO_PKT.
	 */
	public final static int NETVIEW_CLIENT_INFO_PKT = 47;
	public final static int NETVIEW_CLTISONLINE_PKT = 48;
	/**
	 * used by appserver 
	 */
	public final static int NETVIEW_NORMAL_TRAN_CHANNEL_CREATED_INFO_PKT = 49;		//update normal transit channel info which camera created
	public final static int NETVIEW_CLIENT_RELOGIN_REQPKT = 50;
	/**
	 * used between transerver and appserver
	 */
	public final static int NETVIEW_TRANSERVER_STARTSESSION_INFOPKT = 51;
	public final static int NETVIEW_TRANSERVER_ENDSESSION_INFOPKT = 52;
	public final static int NETVIEW_TRANSERVER_CLIENT_LOGIN_PKT = 53;
	public final static int NETVIEW_TRANSERVER_CAMERA_LOGIN_PKT = 54;
	/*udp nat task between client and camera*/
	public final static int NETVIEW_UDPNAT_TASK_TRYPKT = 55; 
	public final static int NETVIEW_UDPNAT_TASK_ACKPKT = 56; 
	
	/**
	 * From 98 to 121 each request is even and its ack is the next odd number, for example 112 and
	 * 113. After that, acks mostly follow their request by one. Some requests, such as 122, 123
	 * and 126, have no ack, and the play-music request 188 is answered by 191, not 189.
	 */
	public final static int NETVIEW_REGISTER_REQPKT = 98;
	public final static int NETVIEW_REGISTER_ACKPKT = 99;
	public final static int NETVIEW_LOGIN_REQPKT = 100;
	public final static int NETVIEW_LOGIN_ACKPKT = 101;
	public final static int NETVIEW_REMOVE_FDCAM_REQPKT = 102;
	public final static int NETVIEW_REMOVE_FDCAM_ACKPKT = 103;
	public final static int NETVIEW_SHARECAM_REQPKT = 104;
	public final static int NETVIEW_SHARECAM_ACKPKT = 105;
	public final static int NETVIEW_RVKCAM_REQPKT = 106;
	public final static int NETVIEW_RVKCAM_ACKPKT = 107;
	public final static int NETVIEW_ADDCAM_REQPKT = 108;
	public final static int NETVIEW_ADDCAM_ACKPKT = 109;
	public final static int NETVIEW_REMOVE_MYCAM_REQPKT = 110;
	public final static int NETVIEW_REMOVE_MYCAM_ACKPKT = 111;
	public final static int NETVIEW_MYCAM_LIST_REQPKT = 112;
	public final static int NETVIEW_MYCAM_LIST_ACKPKT = 113;
	public final static int NETVIEW_SHAREDCAM_LIST_REQPKT = 114;
	public final static int NETVIEW_SHAREDCAM_LIST_ACKPKT = 115;
	public final static int NETVIEW_FRIENDCAM_LIST_REQPKT = 116;
	public final static int NETVIEW_FRIENDCAM_LIST_ACKPKT = 117;
	
	public final static int NETVIEW_SELECTSERVER_REQPKT = 118;
	public final static int NETVIEW_SELECTSERVER_ACKPKT = 119;

	public final static int NETVIEW_SELECTHOSTINGSERVER_REQPKT = 120;
	public final static int NETVIEW_SELECTHOSTINGSERVER_ACKPKT = 121;
	public final static int NETVIEW_CAMERA_MOVEDETECT_REQPKT = 122;
	public final static int NETVIEW_CLIENT_REGPNS_REQPKT = 123;
	public final static int NETVIEW_CLIENT_GETCAMERASETTING_REQPKT = 124;
	public final static int NETVIEW_CLIENT_GETCAMERASETTING_ACKPKT = 125;

	public final static int NETVIEW_CLIENT_SETCAMERAPNSSETTING_REQPKT = 126;
	public final static int NETVIEW_CLIENT_GETMOVELIST_REQPKT = 127;
	
	public final static int NETVIEW_CLIENT_GETMOVELIST_ACKPKT = 128;
	
	public final static int NETVIEW_CLIENT_SETCAMERALOCALSETTING_REQPKT = 129;
	public final static int NETVIEW_CLIENT_SETCAMERAALERT_REQPKT = 130; //alert mail
	public final static int NETVIEW_SETCAMERA_ALERT_ACKPKT = 131;
	public final static int NETVIEW_CLIENT_SETCAMERAIR_REQPKT = 132;//ir cut and so on
	
	public final static int NETVIEW_SETCAMERAIR_ACKPKT = 133;//ir result
	public final static int NETVIEW_CHANGE_USERPASS_REQPKT = 134;
	public final static int NETVIEW_CHANGE_CAMNAME_REQPKT = 135;
	public final static int NETVIEW_RECOVER_USERPASS_REQPKT = 136;

	public final static int NETVIEW_GETCAMERA_LIVEINFO_REQPKT = 137;
	public final static int NETVIEW_GETCAMERA_LIVEINFO_ACKPKT = 138;
	public final static int NETVIEW_CAMERAGET_HOSTSERVER_REQPKT = 139;
	public final static int NETVIEW_CAMERAGET_HOSTSERVER_ACKPKT = 140;
	
	public final static int NETVIEW_CLIENTGET_CAMERA_ISON_REQPKT = 141;
	public final static int NETVIEW_CLIENTGET_CAMERA_ISON_ACKPKT = 142;
	public final static int NETVIEW_CLIENTGET_MEMBER_SETTING_REQPKT = 143;
	public final static int NETVIEW_CLIENTGET_MEMBER_SETTING_ACKPKT = 144;
	
	public final static int NETVIEW_CLIENTGET_AWSTOKEN_REQPKT = 145;
	public final static int NETVIEW_CLIENTGET_AWSTOKEN_ACKPKT = 146;
	public final static int NETVIEW_CLIENT_SETCAMERA_AUDIO_ON_REQPKT = 147;
	public final static int NETVIEW_SETCAMERA_AUDIO_ON_ACKPKT = 148;
	/**
	 * NETVIEW_CLIENTSET_DELALERT_REQPKT takes 173 although it is declared among 147 to 150.
	 * Numeric order and declaration order differ, so search the whole class for a number before
	 * giving it to a new constant.
	 */
	public final static int NETVIEW_CLIENTSET_DELALERT_REQPKT = 173;
	
	public final static int NETVIEW_CAMERAGET_DATETIME_REQPKT = 149;
	public final static int NETVIEW_CAMERAGET_DATETIME_ACKPKT = 150;
	public final static int NETVIEW_CAMERAGET_UPDATE_REQPKT = 151;
	public final static int NETVIEW_CAMERAGET_UPDATE_ACKPKT = 152;
	public final static int NETVIEW_CAMERAGET_CONFIG_REQPKT = 153;
	public final static int NETVIEW_CAMERAGET_CONFIG_ACKPKT = 154;
	public final static int NETVIEW_CAMERADO_RESTART_ACKPKT = 155;
	
	
	public final static int NETVIEW_NVR_PAIR_CAMERA_REQPKT = 156;
	public final static int NETVIEW_NVR_UNPAIR_CAMERA_REQPKT = 157;
	public final static int NETVIEW_CAMERA_AUTH_NVR_REQPKT = 158;
	public final static int NETVIEW_CAMERA_AUTH_NVR_ACKPKT = 159;
	public final static int NETVIEW_CAMERA_TH_REPORT_REQPKT = 160;
	public final static int NETVIEW_CAMERA_TH_REPORT_ACKPKT = 161;
	
	public final static int NETVIEW_CAMERA_TH_EXDETECTED_REQPKT = 162;
	public final static int NETVIEW_CLIENTGET_NEWEST_TH_REQPKT = 163;
	public final static int NETVIEW_CLIENTGET_NEWEST_TH_ACKPKT = 164;
	public final static int NETVIEW_CLIENTSET_TH_THRESHOLD_REQPKT = 165;
	public final static int NETVIEW_CAMERASET_TH_THRESHOLD_ACKPKT = 166;
	
	public final static int NETVIEW_NVRGET_MEMBERINFO_REQPKT = 167;
	public final static int NETVIEW_NVRGET_MEMBERINFO_AKCPKT = 168;
	public final static int NETVIEW_NVRGET_CAMERALIST_REQPKT = 169;
	public final static int NETVIEW_NVRGET_CAMERALIST_ACKPKT = 170;
	
	public final static int NETVIEW_CLIENTGET_UPDATE_REQPKT = 171;
	public final static int NETVIEW_CLIENTGET_UPDATE_ACKPKT = 172;

	public final static int NETVIEW_CLIENTGET_CAMERA_ROMVER_REQPKT = 174;
	public final static int NETVIEW_CLIENTGET_CAMERA_ROMVER_ACKPKT = 175;
	
	public final static int NETVIEW_CLIENT_LOGIN2_REQPKT = 176;
	public final static int NETVIEW_CLIENT_LOGIN2_ACKPKT = 177;
	public final static int NETVIEW_CLIENT_LOGOUT2_REQPKT = 178;
	public final static int NETVIEW_CLIENT_LOGOUT2_ACKPKT = 179;
	public final static int NETVIEW_CLIENT_REGPNS2_REQPKT = 180;
	
	
	public final static int NETVIEW_CLIENTSEND_COMMONDATA_TOCAMERA_REQPKT = 181;
	public final static int NETVIEW_CAMERA_RECV_COMMONDATA_FROMCLIENT_ACKPKT = 182;
	
	
	
	public final static int NETVIEW_CAMERA_SD_STATE_REQPKT = 183;
	public final static int NETVIEW_CLIENT_CAMERASD_STATE_REQPKT = 184;
	public final static int NETVIEW_CLIENT_CAMERASD_STATE_ACKPKT = 185;
	public final static int NETVIEW_CLIENTGET_CAMERA_COMMONDATA_REQPKT = 186;
	public final static int NETVIEW_CLIENTGET_CAMERA_COMMONDATA_ACKPKT = 187;
	public final static int NETVIEW_CLIENTSEND_PLAYMUSICCMD_TOCAMERA_REQPKT = 188;
	public final static int NETVIEW_CAMERA_UPDATE_AUTHINFO_REQPKT = 189 ;
	public final static int NETVIEW_CAMERA_RESET_AUTHINFO_ACKPKT = 190 ;
	public final static int NETVIEW_CAMERA_PLAYMUSIC_ACKPKT = 191 ;
	
	public final static int NETVIEW_CLIENT_SET_CAMERASHARELIST_REQPKT = 192;
	public final static int NETVIEW_CLIENT_SETCAMERA_NIGHTLIGHT_REQPKT = 193;
	public final static int NETVIEW_SETCAMERA_NIGHTLIGHT_ACKPKT = 194;
	
	
	public final static int NETVIEW_CLIENT_GET_CAMERASHARELIST_REQPKT = 195;
	public final static int NETVIEW_CLIENT_GET_CAMERASHARELIST_ACKPKT = 196;
	
	/**
	 * 197 is followed by 200; no packet type here takes 198 or 199.
	 */
	public final static int NETVIEW_SETCAMERA_FLIP_REQPKT = 197;
	
	
	
	public final static int NETVIEW_CLIENT_TO_CAMERA_CMD_PKT = 200;
	public final static int NETVIEW_CLIENT_TO_CAMERA_DATA_PKT = 201;
	public final static int NETVIEW_CLIENT_START_TRANSESSION_REQPKT = 202;
	public final static int NETVIEW_CLIENT_START_TRANSESSION_ACKPKT = 203;
	public final static int NETVIEW_CAMERA_START_TRANSESSION_ACKPKT = 204;
	public final static int NETVIEW_CLIENT_LOGIN_TRANSERVER_REQPKT = 205;
	
	public final static int NETVIEW_CAMERA_LOGIN_TRANSERVER_REQPKT = 206;
	public final static int NETVIEW_CLIENT_GET_CAMERA_INFO_REQPKT = 207;
	public final static int NETVIEW_CLIENT_GET_CAMERA_INFO_ACKPKT = 208;
	public final static int NETVIEW_SET_CAMERA_EMAIL_CONFIG_REQPKT = 209;
	public final static int NETVIEW_SET_CAMERA_EMAIL_CONFIG_ACKPKT = 210;
	
	public final static int NETVIEW_GET_INVITATION_CODE_REQPKT = 211;
	public final static int NETVIEW_GET_INVITATION_CODE_ACKPKT = 212;
	
	public final static int NETVIEW_USE_INVITATION_CODE_REQPKT = 213;
	public final static int NETVIEW_USE_INVITATION_CODE_ACKPKT = 214;
	
	public final static int NETVIEW_CAMERA_GET_NOISE_CONFIG_REQPKT = 215;
	public final static int NETVIEW_CAMERA_GET_NOISE_CONFIG_ACKPKT = 216;
	
	public final static int NETVIEW_CAMERA_NOISEDETECTED_REQPKT = 217 ;
	
	public final static int NETVIEW_CLIENT_SET_NOISE_SETTING_REQPKT = 218;
	public final static int NETVIEW_CLIENT_GET_NOISE_SETTING_REQPKT = 219 ;
	public final static int NETVIEW_CLIENT_GET_NOISE_SETTING_ACKPKT = 220;
	
	/**
	 * After 221, the camera ack takes 223 and the client ack 222, declared out of numeric order.
	 */
	public final static int NETVIEW_CLIENT_CAMERA_LOGOUT_TRANSERVER = 221;
	public final static int NETVIEW_CAMERA_LOGIN_TRANSERVER_ACKPKT = 223;
	public final static int NETVIEW_CLIENT_LOGIN_TRANSERVER_ACKPKT = 222;
	
	/**
	 * 255 is above every packet type in this class, the highest of which is 223.
	 */
	public final static int NETVIEW_ERR_UNEXCEPT_BUSINESS = 255 ;
	
	/**
	 * NETVIEW_BRR_ERR_UNKNOWN has 159, the same number as NETVIEW_CAMERA_AUTH_NVR_ACKPKT, and sits
	 * one below LOCAL_ERR_UNKNOWN.
	 */
	public final static int NETVIEW_BRR_ERR_UNKNOWN = 159;
	
	/**
	 * The ten common-data key strings from here to
	 * NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_MODULE_SETTING all differ, so none collides with
	 * another when they are used as keys together.
	 */
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_APPSERVER = "apps";
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_LANADDR = "lana";
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_ISONLINE = "online";
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_AUTHTOKEN = "autht";
	
	
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_TOROMVER = "torom";
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_CURRROMVER = "curom";
	
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_IRSETTING = "ir";
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_NLSETTING = "nl";
	
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_STORAGE = "stor";
	public final static String NETVIEW_KEY_CLIENTGET_CAMERA_COMMONDATA_MODULE_SETTING = "mods";
	
	public final static int     CPT_VIDEO_INFO = 16 ;
	public final static int     CPT_VIDEO_SELECT = 18 ; 
	
	//way we connect to camera
	public static final int CONNECT_MODE_UNKNOWN = -1 ;//it is invalid mode
	public static final int CONNECT_MODE_TCPLAN = 0 ;
	public static final int CONNECT_MODE_UDP = 1 ;
	public static final int CONNECT_MODE_TCPTRAN = 2 ;
	/**
	 * FAILED, 3, is a separate value from UNKNOWN, -1, so a failed connection and a mode never set
	 * stay distinguishable. The modes that name a way of connecting are 0 to 2.
	 */
	public static final int CONNECT_MODE_FAILED = 3 ; 
	
	public static final int NPT_VIDEO_DATA = 4;
	public static final int NPT_AUDIO_DATA = 5;
	public static final int NPT_CAMERA = 2;
	
	/**
	 * The local error codes run from 160 to 168. They overlap packet types 160 to 168, such as
	 * NETVIEW_CAMERA_TH_REPORT_REQPKT, so a bare int cannot show whether it is an error or a
	 * packet type.
	 */
	public static final int LOCAL_ERR_UNKNOWN = 160 ;
	public static final int LOCAL_ERR_SEND_FAILED = 161 ;
	public static final int LOCAL_ERR_RECV_FAILED = 162 ;
	public static final int LOCAL_ERR_TASK_CANCELLED = 163 ;
	public static final int LOCAL_ERR_NETWORK_EXCEPTION = 164 ;
	public static final int LOCAL_ERR_RECV_DATA_INVALID = 165 ;
	public static final int LOCAL_ERR_INVALID_NVUSER_CREDENTIAL = 166 ;
	public static final int LOCAL_ERR_INVALID_REQUESTMAKER = 167;
	public static final int LOCAL_ERR_UCID_ERROR = 168 ;
	
	/**
	 * The unknown AV mode is 0, Java's default for an int field, so an AV mode field never
	 * assigned reads as AV_MODE_UNKNOWN.
	 */
	static public final int AV_MODE_UNKNOWN = 0 ;
	static public final int AV_MODE_VIDEO_AUDIO = 1 ;
	static public final int AV_MODE_VIDEO_ONLY = 2 ;
	static public final int AV_MODE_AUDIO_ONLY = 3 ;
	static public final int AV_MODE_NO_AV = 4 ;
	
	/**
	 * As with the AV modes, the unknown task type is 0, so an unassigned int field defaults to
	 * TASK_TYPE_UNKNOWN. The real task types are 1 to 7.
	 */
	public static final int TASK_TYPE_UNKNOWN = 0;
	public static final int TASK_TYPE_LIVING = 1;
	public static final int TASK_TYPE_REPLAY = 2;
	public static final int TASK_TYPE_CONFIG_WIFI = 3;
	public static final int TASK_TYPE_DOWNLOAD = 4;
	public static final int TASK_TYPE_UPDATE_FIRMWARE = 5;
	public static final int TASK_TYPE_NVRFS = 6;
	public static final int TASK_TYPE_NVR_TRANSPORT = 7;
    
    //routing keys
    public static final String MOVE_DETECTED_ROUTING_KEY = "move_detected";
    public static final String PUSH_ROUTING_KEY = "push";
    public static final String MAIL_ROUTING_KEY = "mail";
	public static final String WELCOME_MAIL_AFTER_REGISTER_ROUTING_KEY = "welcome_mail_after_register";
	public static final String RECOVER_USER_PASSWORD_ROUTING_KEY = "recover_user_password";
	
	/**
	 * The pattern matches one or more ASCII letters, digits or underscores, anchored at both ends.
	 * "cam_01" matches but "cam-01" and "" do not. The length bounds below are separate values, so
	 * a name of 25 such characters still matches the pattern.
	 */
	public static final String NV_USERNAME_PATTERN = "^[a-zA-Z0-9_]+$";
	
	/**
	 * Each minimum and maximum pair gives an allowed length range. A username may have 3 to 20
	 * characters, so "ab" is too short even though it matches NV_USERNAME_PATTERN.
	 */
	public static final int NV_USERNAME_MIN_LENGTH = 3;
	public static final int NV_USERNAME_MAX_LENGTH = 20;
	public static final int NV_PASSWORD_MIN_LENGTH = 6;
	public static final int NV_PASSWORD_MAX_LENGTH = 20;
	public static final int NV_CAMERANAME_MIN_LENGTH = 1;
	public static final int NV_CAMERANAME_MAX_LENGTH = 20;
	public static final int NV_CAMERAID_MIN_LENGTH = 1;
	public static final int NV_CAMERAID_MAX_LENGTH = 20;
	public static final int NV_EMAIL_MIN_LENGTH = 5;
	public static final int NV_EMAIL_MAX_LENGTH = 64;
	
	
	public static final String NV_EMAIL_PATTERN = "^[^@]+@[^@]+$";
	
	public static final String NOISE_DETECTED_ROUTING_KEY = "noise_detected";
	public static final String THEX_DETECTED_ROUTING_KEY = "thex_detected";
	
	
	/**
	 * The delimiter is a one-character string, ".", not a char. Joining "move_detected", this
	 * delimiter and another part with + gives "move_detected." followed by that part.
	 */
	public static final String MQ_ROUTING_KEY_DELIMITE = ".";
	
	
	
	
}
