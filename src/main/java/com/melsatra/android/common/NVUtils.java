package com.melsatra.android.common;

import android.app.Activity;

import com.belvenix.business.NVBusinessUtil;
import com.melsatra.misc.NVBusinessUtilA;
import com.melsatra.oneeasypad.R;

public class NVUtils {

	/**
	 * Whether the camera's firmware takes Wi-Fi set-up by sound; ROM version 0 does not, and then
	 * the user is told so.
	 */
	public static boolean supportMusicConfig(String romVersion, Activity act) {
		// Only version 0 is refused; the dialog is shown before false is returned.
		if (NVBusinessUtil.getCameraRomVerNum(romVersion) == 0) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(R.string.addcamstep3_unsupport_musicconfig, act).show();
			return false;
		}
		return true;
	}
}
