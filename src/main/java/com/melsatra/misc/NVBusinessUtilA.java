/*
 * Turns numeric result codes from the business and network layer into localized strings taken from
 * the Activity's resources, and wraps such strings in alert or progress dialogs. It also stores
 * login data in two private SharedPreferences files. "nvpwd" holds the current credential JSON and
 * the auto-login flag. "nvconf" holds the saved user list, a JSON key-value store, a generated
 * device id and the push-notification login. For a request's outcome, getAPIReturnMessage
 * dispatches on the packet type to getMessageByReturnResult for server errors or to
 * getMessageByAPICode for local task failures. The navigation helpers pair startActivity or finish
 * with zoom transitions and set MainActivity.isGoHome.
 */
package com.melsatra.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.Const;
import com.belvenix.util.common.MD5;
import com.belvenix.util.common.ReturnResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.melsatra.oneeasypad.MainActivity;
import com.melsatra.oneeasypad.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NVBusinessUtilA: extends NVBusinessUtil, takes an Activity as a
// parameter to get Resources for generating messages
public class NVBusinessUtilA extends NVBusinessUtil {

	/***  messages util(based on the NVUtil common code list from NVBusinessUtil)	***/
	// get Error code's message
	public static String getMessageByUtilCode(int errCode, Activity act) {
		// Maps the validation codes inherited from NVBusinessUtil to messages. Each length case
		// fills its format string with the matching Const bound; for example,
		// ERR_USERNAME_TOO_SHORT formats util_err_username_too_short_strF with
		// Const.NV_USERNAME_MIN_LENGTH. Any code not listed gets the same generic error text as
		// ERR.
		String ret = null;
		switch(errCode) {
		case OK:
			ret = act.getString(R.string.succ_str);
			break;
		case ERR:
			ret = act.getString(R.string.error_str);
			break;
		case ERR_USERNAME_TOO_SHORT:
			ret = String.format(act.getString(R.string.util_err_username_too_short_strF),
					Const.NV_USERNAME_MIN_LENGTH);
			break;
		case ERR_USERNAME_TOO_LONG:
			ret = String.format(act.getString(R.string.util_err_username_too_long_strF),
					Const.NV_USERNAME_MAX_LENGTH);
			break;
		case ERR_USERNAME_INVALID_FORMAT:
			ret = act.getString(R.string.util_err_username_invalid_format_str);
			break;
		case ERR_PASSWORD_TOO_SHORT:
			ret = String.format(act.getString(R.string.util_err_password_too_short_strF),
					Const.NV_PASSWORD_MIN_LENGTH);
			break;
		case ERR_PASSWORD_TOO_LONG:
			ret = String.format(act.getString(R.string.util_err_password_too_long_strF),
					Const.NV_PASSWORD_MAX_LENGTH);
			break;
		case ERR_EMAIL_TOO_SHORT:
			ret = String.format(act.getString(R.string.util_err_email_too_short_strF),
					Const.NV_EMAIL_MIN_LENGTH);
			break;
		case ERR_EMAIL_TOO_LONG:
			ret = String.format(act.getString(R.string.util_err_email_too_long_strF),
					Const.NV_EMAIL_MAX_LENGTH);
			break;
		case ERR_EMAIL_INVALID_FORMAT:
			ret = act.getString(R.string.util_err_email_invalid_format_str);
			break;
		case ERR_CAMERANAME_TOO_SHORT:
			ret = String.format(act.getString(R.string.util_err_cameraname_too_short_strF),
					Const.NV_CAMERANAME_MIN_LENGTH);
			break;
		case ERR_CAMERANAME_TOO_LONG:
			ret = String.format(act.getString(R.string.util_err_cameraname_too_long_strF),
					Const.NV_CAMERANAME_MAX_LENGTH);
			break;
		case ERR_CAMERAID_TOO_SHORT:
			ret = String.format(act.getString(R.string.util_err_cameraid_too_short_strF),
					Const.NV_CAMERAID_MIN_LENGTH);
			break;
		case ERR_CAMERAID_TOO_LONG:
			ret = String.format(act.getString(R.string.util_err_cameraid_too_long_strF),
					Const.NV_CAMERAID_MAX_LENGTH);
			break;
		// default treat unknown as a common error
		default:
			ret = act.getString(R.string.error_str);
			break;
		}
		return ret;
	}

	/***  messages of return result	***/
	
	// get messages of API's return itself: succ or error with errcode or task error
	public static String getAPIReturnMessage(int retType, int errCode, Activity act) {
		String ret;
		// Three-way split. An OK packet gives ok_str and ignores errCode. An error packet passes
		// errCode on as a ReturnResult ordinal. Any other retType is itself treated as a local
		// task code, and errCode is ignored.
		if (retType == Const.NETVIEW_OOK_PKT) {
			ret = act.getString(R.string.ok_str);
		// get return result's message
		} else if(retType == Const.NETVIEW_ERR_PKT) {
			ret = getMessageByReturnResult(errCode,act);
		// get task error message from task return value
		} else {
			ret = getMessageByAPICode(retType,act);
		}
		return ret;
	}	// end getAPIReturnMessage
	
	// get message by business return result
	public static String getMessageByReturnResult(int rrVal, Activity act) {
		String ret;
		// Values are compared with enum ordinals, so rrVal must come from the same ReturnResult
		// constant order; reordering the enum changes which message matches. Values that match
		// nothing fall through to rr_err_unknown.
		if(rrVal == ReturnResult.ERR_ACTION_NOT_SUPPORT.ordinal()) {
			ret = act.getString(R.string.rr_err_cmd_not_support);
		}
		else if(rrVal == ReturnResult.ERR_ALREADY_FRIENDS.ordinal()) {
			ret = act.getString(R.string.rr_err_already_friends);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_ALREADY_REG_TO_THIS_USER.ordinal()) {
			ret = act.getString(R.string.rr_err_device_already_regto_thisuser);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_ALREADY_REGISTERED_TO_ANOTHER_USER.ordinal()) {
			ret = act.getString(R.string.rr_err_device_already_regto_user);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_ALREADY_SHARE_TO_THIS_USER.ordinal()) {
			ret = act.getString(R.string.rr_err_device_already_shareto_thisuser);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_CANNOT_SHARE_TO_OWNER.ordinal()) {
			ret = act.getString(R.string.rr_err_device_cannot_share_to_owner);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_NOT_EXISTS.ordinal()) {
			ret = act.getString(R.string.rr_err_device_not_exist);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_NOT_ONLINE.ordinal()) {
			ret = act.getString(R.string.rr_err_device_offline);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_NOT_SHARE_TO_YOU.ordinal()) {
			ret = act.getString(R.string.rr_err_device_not_share_toyou);
		}
		else if(rrVal == ReturnResult.ERR_DEVICE_USER_NOT_MATCH.ordinal()) {
			ret = act.getString(R.string.rr_err_device_user_not_match);
		}
		else if(rrVal == ReturnResult.ERR_EMAIL_ALREADY_EXISTS.ordinal()) {
			ret = act.getString(R.string.rr_err_email_already_exist);
		}
		else if(rrVal == ReturnResult.ERR_FACEBOOK_USER.ordinal()) {
			ret = act.getString(R.string.rr_err_facebook_user);
		}
		else if(rrVal == ReturnResult.ERR_INVAILD_PARAM.ordinal()) {
			ret = act.getString(R.string.rr_err_invalid_param);
		}
		else if(rrVal == ReturnResult.ERR_NO_TRAN_SERVER_AVAILABLE.ordinal()) {
			// Shares the internal-error text with ERR_SERVER_INTERNAL_ERROR below, so the user
			// cannot tell the two cases apart.
			ret = act.getString(R.string.rr_err_server_internal_error);
		}
		else if(rrVal == ReturnResult.ERR_RECOVER_PASSWORD_TOO_OFTEN.ordinal()) {
			ret = act.getString(R.string.rr_err_recover_password_too_often);
		}
		else if(rrVal == ReturnResult.ERR_SEED_HASH_NOT_MATCH.ordinal()) {
			ret = act.getString(R.string.rr_err_seed_hash_not_match);
		}
		else if(rrVal == ReturnResult.ERR_SEED_TIMEOUT.ordinal()) {
			ret = act.getString(R.string.rr_err_seed_timeout);
		}
		else if(rrVal == ReturnResult.ERR_SERVER_INTERNAL_ERROR.ordinal()) {
			ret = act.getString(R.string.rr_err_server_internal_error);
		}
		else if(rrVal == ReturnResult.ERR_TCPLAN_IMPOSSIBLE.ordinal()) {
			ret = act.getString(R.string.rr_err_tcplan_impossible);
		}
		else if(rrVal == ReturnResult.ERR_USER_EMAIL_NOT_MATCH.ordinal()) {
			ret = act.getString(R.string.rr_err_user_email_not_match);
		}
		else if(rrVal == ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION.ordinal()) {
			ret = act.getString(R.string.rr_err_user_not_authed);
		}
		else if(rrVal == ReturnResult.ERR_USER_NOT_EXISTS.ordinal()) {
			ret = act.getString(R.string.rr_err_user_not_exist);
		}
		else if(rrVal == ReturnResult.ERR_USER_PW_NOT_MATCH.ordinal()) {
			ret = act.getString(R.string.rr_err_user_pwd_not_match);
		}
		else if(rrVal == ReturnResult.ERR_USER_TARGET_NOT_EXISTS.ordinal()) {
			ret = act.getString(R.string.rr_err_target_not_exist);
		}
		else if(rrVal == ReturnResult.ERR_USERNAME_ALREADY_EXISTS.ordinal()) {
			ret = act.getString(R.string.rr_err_user_already_exist);
		}
		else {
			ret = act.getString(R.string.rr_err_unknown);
		}
		return ret;
	}
	
	/**
	 * Translates the Const local task codes, such as send or receive failure, cancellation or a
	 * bad credential, plus NETVIEW_ERR_UNEXCEPT_BUSINESS. getAPIReturnMessage passes the packet
	 * type itself here as the code. Unlisted codes get the same text as LOCAL_ERR_UNKNOWN.
	 */
	public static String getMessageByAPICode(int errCode, Activity act) {
		String ret;
		switch(errCode) {
		case Const.LOCAL_ERR_UNKNOWN:
			ret = act.getString(R.string.local_err_unknown);
			break;
		case Const.LOCAL_ERR_SEND_FAILED:
			ret = act.getString(R.string.local_err_send_failed);
			break;
		case Const.LOCAL_ERR_RECV_FAILED:
			ret = act.getString(R.string.local_err_recv_failed);
			break;
		case Const.LOCAL_ERR_TASK_CANCELLED:
			ret = act.getString(R.string.local_err_task_cancelled);
			break;
		case Const.LOCAL_ERR_NETWORK_EXCEPTION:
			ret = act.getString(R.string.local_err_network_exception);
			break;
		case Const.LOCAL_ERR_RECV_DATA_INVALID:
			ret = act.getString(R.string.local_err_recv_data_invalid);
			break;
		case Const.LOCAL_ERR_INVALID_NVUSER_CREDENTIAL:
			ret = act.getString(R.string.local_err_invalid_nvuser_credential);
			break;
		case Const.LOCAL_ERR_INVALID_REQUESTMAKER:
			ret = act.getString(R.string.local_err_invalid_requestmaker);
			break;
			
		case Const.NETVIEW_ERR_UNEXCEPT_BUSINESS:
			ret = act.getString(R.string.nv_err_unexcept_business);
			break;
			
		// default treat unknown as a common error
		default:
			ret = act.getString(R.string.local_err_unknown);
			break;
		}
		return ret;
	}	// end getMessageByAPICode
	
	/***		alert dialogs		***/
	public static AlertDialog 
		getErrorAlertDialogWithMessage(String message, Activity act) {
		// The dialog is created but not shown, so the caller must call show(). The OK button has a
		// null listener, so tapping it only dismisses the dialog.
		return new AlertDialog.Builder(act)
		.setTitle(R.string.util_err_alert_title_str)
		.setMessage(message)
		.setPositiveButton(R.string.util_err_alert_button_ok_str, null)
		.create();
	}
	
	public static AlertDialog
		getErrorAlertDialogWithMessage(int smsSrcID, Activity act) {
		// Resolves the string resource first, then reuses the String overload so the title and
		// button stay identical.
		return getErrorAlertDialogWithMessage(act.getString(smsSrcID),act);
	}
	
	public static AlertDialog 
		getInfoAlertDialogWithMessage(String message, Activity act) {
		// The info and notice variants differ from the error dialog only in their title and button
		// resources.
		return new AlertDialog.Builder(act)
		.setTitle(R.string.util_info_alert_title_str)
		.setMessage(message)
		.setPositiveButton(R.string.util_info_alert_button_ok_str, null)
			.create();
	}
	
	public static AlertDialog
		getInfoAlertDialogWithMessage(int smsSrcID, Activity act) {
		return getInfoAlertDialogWithMessage(act.getString(smsSrcID),act);
	}
	
	public static AlertDialog 
		getNoticeAlertDialogWithMessage(String message, Activity act) {
		return new AlertDialog.Builder(act)
		.setTitle(R.string.util_notice_alert_title_str)
		.setMessage(message)
		.setPositiveButton(R.string.util_notice_alert_button_ok_str, null)
			.create();
	}
	
	public static AlertDialog
		getNoticeAlertDialogWithMessage(int smsSrcID, Activity act) {
		return getNoticeAlertDialogWithMessage(act.getString(smsSrcID),act);
	}
	
	/**
	 * generate a progress dialog instance
	 * 
	 * @param message dialog message, the loading string is used when null
	 * @param activity caller's activity instance
	 * @return non-cancelable spinner progress dialog
	 */
	public static ProgressDialog getProgressDialogWithMessage(String message, Activity activity) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(
			(null == message) ? activity.getString(R.string.pd_message_loading_str) : message
		);
		// With both flags off, neither the back key nor an outside tap closes the dialog; the
		// caller must dismiss it when the work ends.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}
	
	public static ProgressDialog getProgressDialogWithMessage(int messageSrcID, Activity activity) {
		return getProgressDialogWithMessage(
			activity.getString(messageSrcID),
			activity
		);
	}

	
	/***		image selector which is a statelist drawable	***/
	public static StateListDrawable getImageStateListDrawable(int normID,
			Activity act) {
		// Order matters because StateListDrawable picks the first matching state set. The
		// pressed-and-enabled entry must come before the empty set, which matches every state.
		// When pressed, capture_button_bg is drawn over the normal image, because LayerDrawable
		// draws later layers on top.
		StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, 
        		android.R.attr.state_enabled},
        		new LayerDrawable(new Drawable[] {
            			act.getResources().getDrawable(normID), 
            			act.getResources().getDrawable(R.drawable.capture_button_bg)}));
        stateListDrawable.addState(new int[] {}, 
        		act.getResources().getDrawable(normID));
        			
		return  stateListDrawable;
	}
	
	/***		store and load user credential	***/
	public static NVUserCredentials getCurrentUserCredentials(Activity act) {
		// Returns null when nothing was saved; otherwise the stored JSON is parsed into a fresh
		// object. It uses the same "nvpwd" file and "userCredential" key as the save and clear
		// methods.
		NVUserCredentials ret = new NVUserCredentials();
		SharedPreferences sp = act.getSharedPreferences(
				"nvpwd", Context.MODE_PRIVATE);
		String strRet = sp.getString("userCredential", null);
		if(null == strRet) {
			ret = null;
		}
		else {
			ret.fromJSONString(strRet);
		}
		return ret;
	}
	
	public static NVUserCredentials getDummyUserCredential() {
		// Builds a credential from fixed username and password values; nothing is read from
		// storage.
		NVUserCredentials ret = new NVUserCredentials();
		ret.setUsername("dummy");
		ret.setPassword("password");
		return ret;
	}
	
	/**
	 * store current user credential
	 * @return true if the change was committed
	 */
	public static boolean saveCurrentUserCredentials(NVUserCredentials nvuc, Activity act) {
		SharedPreferences sp = act.getSharedPreferences(
				"nvpwd", Context.MODE_PRIVATE);
		// commit() writes synchronously and returns whether it succeeded. nvuc must be non-null,
		// or toJSONString throws.
		return sp.edit().putString("userCredential", nvuc.toJSONString()).commit();
	}
	
	public static boolean clearCurrentUserCredentials(Activity act) {
		SharedPreferences sp = act.getSharedPreferences(
				"nvpwd", Context.MODE_PRIVATE);
		return sp.edit().remove("userCredential").commit();
	}
	
	public static boolean getCurrentUserIsAutoLogin(Activity act) {
		SharedPreferences sp = act.getSharedPreferences(
				"nvpwd", Context.MODE_PRIVATE);
		// Returns false when the flag was never written.
		return sp.getBoolean("isAutoLogin", false);
	}
	
	public static void setCurrentUserIsAutoLogin(boolean isAutoLogin, Activity act) {
		SharedPreferences sp = act.getSharedPreferences(
				"nvpwd", Context.MODE_PRIVATE);
		// The result of commit is discarded, so the caller cannot learn whether the write failed.
		sp.edit().putBoolean("isAutoLogin", isAutoLogin).commit();
	}

	public static List<NVUserCredentials> getUserList(Activity act) {
		// Returns null, not an empty list, both when nothing is stored and when the JSON fails to
		// parse, so callers must check for null.
		List<NVUserCredentials> ret = new ArrayList<NVUserCredentials>();
		SharedPreferences sp = act.getSharedPreferences(
			"nvconf", Context.MODE_PRIVATE);
		String jaRet = sp.getString("userCredList", null);
		if(null == jaRet) {
			ret = null;
		}
		else {
			try {
				JSONArray ja = new JSONArray(jaRet);
				// Each array element is a credential JSON string, the reverse of what saveUserList
				// writes; fromJSONString returns the filled object, so it can be added directly.
				for (int i = 0; i < ja.length(); ++i) {
					NVUserCredentials nvuc = new NVUserCredentials()
							.fromJSONString(ja.getString(i));
					ret.add(nvuc);
				}// end for
			} catch (JSONException e) {
				e.printStackTrace();
				ret = null;
			}
		}// end get from sp
		return ret;
	}

	public static boolean saveUserList(List<NVUserCredentials> list, Activity act) {
		// A null list writes nothing and returns false; an empty list stores "[]".
		if (null != list) {
			SharedPreferences sp = act.getSharedPreferences(
				"nvconf", Context.MODE_PRIVATE);
			JSONArray ja = new JSONArray();
			for (int i = 0; i < list.size(); ++i) {
				// Each credential is stored as a nested JSON string rather than an object, which
				// matches getString(i) in getUserList.
				ja.put(list.get(i).toJSONString());
			}// end for
			return sp.edit().putString("userCredList", ja.toString()).commit();
		} 
		return false;
	}
	
	public static JSONObject getConfigKVDB(Activity act) {
		JSONObject jo = null;
		SharedPreferences sp = act.getSharedPreferences(
				"nvconf", Context.MODE_PRIVATE);
		// A missing key defaults to "{}", so a fresh install gets an empty object; only a corrupt
		// stored string makes this method return null.
		String kvdb = sp.getString("kvdb", "{}");
		try {
			jo = new JSONObject(kvdb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public static boolean saveConfigKVDB(JSONObject kvdb, Activity act) {
		// ret stays false both for a null kvdb and for a failed commit.
		boolean ret = false;
		if (null != kvdb) {
			SharedPreferences sp = act.getSharedPreferences(
					"nvconf", Context.MODE_PRIVATE);
			if(sp.edit().putString("kvdb", kvdb.toString()).commit()) {
				ret = true;
			}
		}
		return ret;
	}
	
	/***		utility functions	***/
	/**
	 * generate a md5 string for a string instance
	 * @param src string instance
	 * @return md5 string
	 */
	public static String getMD5(String src) {
		return MD5.genMD5(src);
	}
	
	/**
	 *  Get the current application package version name. 
	 *  return unknown when exception
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "unknown";
		try{
			// Get PackageManager from context
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Falls back to "unknown" when the lookup throws or versionName is null or empty.
			if(pi.versionName != null && pi.versionName.length() > 0){
				versionName = pi.versionName;
			}
		}catch(Exception e){
		}
		return versionName;
	}
	
	/**
	 *  Get the current application package version code. 
	 *  return 0 when exception
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try{
			// Get PackageManager from context
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Stays 0 when the lookup throws or the code is not positive.
			if(pi.versionCode > 0){
				versionCode = pi.versionCode;
			}
		}catch(Exception e){
		}
		return versionCode;
	}
	

	/***		activity switch transition			***/
	/**
	 * start a new activity with zoom in animation
	 * @param activity new activity's current calling activity
	 * @param dstCls new activity's class  
	 */
	public static void startActivityWithZoomIn(Activity activity, Class dstCls) {
		Intent intent = new Intent(activity, dstCls);
		// Clears the flag before launching; initDialogActivity sets it to true again when the
		// started activity sets itself up as a dialog.
		MainActivity.isGoHome=false;
		activity.startActivity(intent);
		// overridePendingTransition applies to the transition just requested, so it must follow
		// startActivity. The 0 means the current activity gets no exit animation.
		activity.overridePendingTransition(R.anim.zoom_enter, 0);
	}

	/**
	 * start a new activity with zoom in animation
	 * @param activity new activity's current calling activity
	 * @param it	Intent with full info 
	 */
	public static void startActivityWithZoomIn(Activity activity, Intent it) {
		MainActivity.isGoHome=false;
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.zoom_enter, 0);
	}
	
	/**
	 * start a new activity with zoom in animation
	 * @param activity 			new activity's current calling activity
	 * @param it				Intent with full info 
	 * @param requestCode       request code for the result  
	 */
	public static void startActivityForResult(Activity activity, Intent it, int requestCode) {
		MainActivity.isGoHome=false;
		activity.startActivityForResult(it, requestCode);
		activity.overridePendingTransition(R.anim.zoom_enter, 0);
	}

	/**
	 * close current activity with zoom out animation
	 * @param activity closing activity
	 */
	public static void finishActWithZoomOut(Activity activity) {
		activity.finish();
		// The same rule applies after finish(): the activity underneath gets no enter animation,
		// and this one plays zoom_exit.
		activity.overridePendingTransition(0, R.anim.zoom_exit);
	}
	
	public static void initDialogActivity(Activity activity){
		MainActivity.isGoHome = true;
		// Window size comes from the display metrics. For example, on a 1920x1200 display with
		// screenSize above 9, the window is 640x900 (1920/3 by 1200*3/4); otherwise it is 960x1200
		// (1920/2 by the full height).
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		activity.setFinishOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes first so other settings survive; setAttributes
        // below then applies only the changed gravity and size.
        lp.copyFrom(activity.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        // larger screens get a narrower dialog window
        if(MainActivity.screenSize > 9){
        	lp.width = outMetrics.widthPixels/3;
        	lp.height = outMetrics.heightPixels*3/4;
        }else{
        	lp.width = outMetrics.widthPixels/2;
        	lp.height = outMetrics.heightPixels;
        }

        WindowManager.LayoutParams.mayUseInputMethod(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        activity.getWindow().setAttributes(lp);
	}
	
	public static SharedPreferences getConfigSP(Context context) {
		// This "nvconf" file is shared by the user list, the KVDB, the udid and the PNS login, so
		// key names must not collide.
		return context.getSharedPreferences(
				"nvconf", Context.MODE_PRIVATE);
	}
	
	/**
	 * get the wifi mac address
	 * @param context
	 * @return mac address, or null if not available
	 */
	private static String getWifiMacAddress(Context context) {
		// Returns null when the WiFi service or its connection info is unavailable.
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr) ? null : wifiMgr
				.getConnectionInfo();
		if (null != info) {
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}
	
	private static String getUDIDBasedMac(Context context) {
		String UDID = getWifiMacAddress(context);
		if(null == UDID)
			return null;
		// For example, "00:11:22:aa:bb:cc" becomes "MAC00:11:22:AA:BB:CC".
		UDID = "MAC" + UDID;
		return UDID.trim().toUpperCase();
	}
	
	private static String getUDIDBasedTime() {
		// Time-based fallback: the current epoch milliseconds are hashed with MD5, prefixed with
		// "MD5" and uppercased, so calls in different milliseconds give different ids.
		String ret = String.valueOf(Calendar.getInstance().getTimeInMillis());
		// to md5-32
		ret = "MD5" + getMD5(ret);
		return ret.trim().toUpperCase();
	}
	
	/**
	 * get application's unique id, create and store one if not exist
	 * eg. MAC00:11:22:AA:BB:CC
	 * @return unique id
	 */
	public static String getUDID(Context context) {
		String ret;
		SharedPreferences sp = getConfigSP(context);
		// The id is generated once and cached under "udid". Later calls return the stored value,
		// so the id stays stable even if the MAC address later becomes unavailable.
		if(null == sp) {
			// not Config present, temp to use!
			ret = getUDIDBasedMac(context);
		}
		else {
			ret = sp.getString("udid", null);
			if(null == ret) {
				ret = getUDIDBasedMac(context);
				if(null == ret) {
					ret = getUDIDBasedTime();
				}
				if(null != ret) {
					sp.edit().putString("udid", ret).commit();
				}
			}// end auto generate
		}
		return ret;
	}// end getUDID
	
	public static void savePNSUser(Context context){
		SharedPreferences sp = getConfigSP(context);
		// Copies the current profile user's name and password into "nvconf"; throws
		// NullPointerException if ProfileManager has no current user set.
		sp.edit().putString("pns_user", ProfileManager.getInstance().getCurrentUser().getUsername()).putString("pns_pwd", ProfileManager.getInstance().getCurrentUser().getPassword()).commit();
	}
	
	public static String getPNSUSer(Context context){
		SharedPreferences sp = getConfigSP(context);
		return sp.getString("pns_user", null);
	}
	
	public static String getPNSPwd(Context context){
		SharedPreferences sp = getConfigSP(context);
		return sp.getString("pns_pwd", null);
	}
	
	public static void cleanPNSUser(Context context){
		SharedPreferences sp = getConfigSP(context);
		// Writes empty strings instead of removing the keys, so afterwards getPNSUSer and
		// getPNSPwd return "" rather than null.
		sp.edit().putString("pns_user", "").putString("pns_pwd", "").commit();
	}
	
}// end NVBusinessUtilA
