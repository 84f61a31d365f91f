package com.melsatra.oneeasypad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.belvenix.business.MemberGCMSetting;
import com.belvenix.business.MemberPNSSetting;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.misc.ProfileManager;

/**
 * Push notifications: registers the phone with the push service and, once it has an id, with the
 * app server for the current user; cleanGCM undoes both.
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/** The push project's sender id. */
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	public GCMIntentService() {
		// Must match the id passed to register in startGCM.
		super(SENDER_ID);
	}

	/** Asks the push service for an id; it arrives in onRegistered. */
	public static void startGCM(Context context) {
		GCMRegistrar.register(context, SENDER_ID);
	}

	/** Drops the push registration here, at the push service and at the app server. */
	public static void cleanGCM(Context context) {
		// Read before cleanPNSUser runs, so the server logout below still has them.
		final NVUserCredentials pnsUser = new NVUserCredentials();
		pnsUser.setUsername(NVBusinessUtilA.getPNSUSer(context));
		pnsUser.setPassword(NVBusinessUtilA.getPNSPwd(context));
		final String udid = NVBusinessUtilA.getUDID(context);
		NVBusinessUtilA.cleanPNSUser(context);
		// unregister is asked only when the phone holds a registration id.
		if (!GCMRegistrar.getRegistrationId(context).equals("")) {
			GCMRegistrar.unregister(context);
		}
		// The server logout happens only when a push user was saved; it runs off the calling
		// thread, and its result is not checked.
		if (pnsUser.getUsername() != null && pnsUser.getUsername().length() > 0) {
			new Thread(new Runnable() {
				public void run() {
					new NVClient().setCredentials(pnsUser).setUCID("YOUR_UCID").build().logout2(udid);
				}
			}, TAG).start();
		}
	}

	/** The notice that push is off, with a button that turns it on. */
	public static AlertDialog getAlertDialog(final Activity activity) {
		// Built but not shown; the caller calls show().
		return new AlertDialog.Builder(activity).setTitle(R.string.util_notice_alert_title_str)
				.setMessage(R.string.gcm_service_notice)
				.setPositiveButton(R.string.c2dm_bind_now_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startGCM(activity);
					}
				}).setNegativeButton(R.string.cancel_str, null).create();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		MemberGCMSetting setting = new MemberGCMSetting();
		setting.setType(MemberPNSSetting.PNS_TYPE_GOOGLE_2);
		setting.setRegId(registrationId);
		NVClient client = new NVClient().setCredentials(ProfileManager.getInstance().getCurrentUser())
				.setUCID("YOUR_UCID").build();
		if (client.regPNSforUser2(NVBusinessUtilA.getUDID(context), setting.toJSONObject().toString())) {
			// Saved only when the server accepts; a refusal is logged and not retried here.
			NVBusinessUtilA.savePNSUser(context);
		} else {
			Log.e(TAG, "push registration refused: " + client.getRetType() + "/" + client.getErrCode());
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Only logs; the server side is handled by cleanGCM.
		Log.d(TAG, "unregistered " + registrationId);
	}
}
