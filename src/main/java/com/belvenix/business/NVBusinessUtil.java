package com.belvenix.business;

import com.belvenix.net.Const;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * With utility methods for the Business low level layer.
 * 
 */
public class NVBusinessUtil {

	/**
	 * Validation results: OK is 0, ERR means a null input, and the other codes name the first rule
	 * that failed.
	 */
	public static final int OK = 0;
	public static final int ERR = 1;
	public static final int ERR_USERNAME_TOO_SHORT = 2;
	public static final int ERR_USERNAME_TOO_LONG = 3;
	public static final int ERR_USERNAME_INVALID_FORMAT = 4;
	public static final int ERR_PASSWORD_TOO_SHORT = 5;
	public static final int ERR_PASSWORD_TOO_LONG = 6;
	public static final int ERR_EMAIL_TOO_SHORT = 7;
	public static final int ERR_EMAIL_TOO_LONG = 8;
	public static final int ERR_EMAIL_INVALID_FORMAT = 9;
	public static final int ERR_CAMERANAME_TOO_SHORT = 10;
	public static final int ERR_CAMERANAME_TOO_LONG = 11;
	public static final int ERR_CAMERAID_TOO_SHORT = 12;
	public static final int ERR_CAMERAID_TOO_LONG = 13;

	/**
	 * Letters, digits and underscore only, with at least one character.
	 */
	public static final Pattern usernameP = Pattern
			.compile(Const.NV_USERNAME_PATTERN);
	/**
	 * Exactly one '@', with at least one non-'@' character on each side.
	 */
	public static final Pattern emailP = Pattern.compile(Const.NV_EMAIL_PATTERN);

	/**
	 * Validate the Username whether obey the constraints.
	 * 
	 * @param user
	 * @return
	 */
	public static int validateUsername(String user) {
		int result = OK;
		// The do/while(false) block lets each check break out early, so only the first failed rule
		// is reported.
		do {
			if (user == null) {
				result = ERR;
				break;
			}
			// The allowed length is 3 to 20, inclusive at both ends.
			if (user.length() < Const.NV_USERNAME_MIN_LENGTH) {
				result = ERR_USERNAME_TOO_SHORT;
				break;
			}
			if (user.length() > Const.NV_USERNAME_MAX_LENGTH) {
				result = ERR_USERNAME_TOO_LONG;
				break;
			}
			Matcher matcher = usernameP.matcher(user);
			if (!matcher.matches())
				result = ERR_USERNAME_INVALID_FORMAT;
		} while (false);
		return result;
	}

	/**
	 * Validate the password whether obey the constraints.
	 * 
	 * @param pass
	 * @return
	 */
	public static int validatePassword(String pass) {
		int result = OK;
		do {
			if (pass == null) {
				result = ERR;
				break;
			}
			// The allowed length is 6 to 20; the characters themselves are not checked.
			if (pass.length() < Const.NV_PASSWORD_MIN_LENGTH) {
				result = ERR_PASSWORD_TOO_SHORT;
				break;
			}
			if (pass.length() > Const.NV_PASSWORD_MAX_LENGTH) {
				result = ERR_PASSWORD_TOO_LONG;
				break;
			}
		} while (false);
		return result;
	}

	/**
	 * Validate the email address whether obey the constraints.
	 * 
	 * @param email
	 * @return
	 */
	public static int validateEmail(String email) {
		int result = OK;
		do {
			if (email == null) {
				result = ERR;
				break;
			}
			// The allowed length is 5 to 64, checked before the pattern.
			if (email.length() < Const.NV_EMAIL_MIN_LENGTH) {
				result = ERR_EMAIL_TOO_SHORT;
				break;
			}
			if (email.length() > Const.NV_EMAIL_MAX_LENGTH) {
				result = ERR_EMAIL_TOO_LONG;
				break;
			}
			Matcher matcher = emailP.matcher(email);
			if (!matcher.matches())
				result = ERR_EMAIL_INVALID_FORMAT;
		} while (false);
		return result;
	}

	/**
	 * 
	 * @param camID
	 * @return
	 */
	public static int validateCameraID(String camID) {
		int result = OK;
		do {
			if (camID == null) {
				result = ERR;
				break;
			}
			// The allowed length is 1 to 20, so an empty string is rejected.
			if (camID.length() < Const.NV_CAMERAID_MIN_LENGTH) {
				result = ERR_CAMERAID_TOO_SHORT;
				break;
			}
			if (camID.length() > Const.NV_CAMERAID_MAX_LENGTH) {
				result = ERR_CAMERAID_TOO_LONG;
				break;
			}
		} while (false);
		return result;
	}

	/**
	 * 
	 * @param camName
	 * @return
	 */
	public static int validateCameraName(String camName) {
		int result = OK;
		do {
			if (camName == null) {
				result = ERR;
				break;
			}
			if (camName.length() < Const.NV_CAMERANAME_MIN_LENGTH) {
				result = ERR_CAMERANAME_TOO_SHORT;
				break;
			}
			if (camName.length() > Const.NV_CAMERANAME_MAX_LENGTH) {
				result = ERR_CAMERANAME_TOO_LONG;
				break;
			}
		} while (false);
		return result;
	}

	/**
	 * Make a phone camera id by the timestamp of current system.
	 * 
	 * @return
	 */
	public static String makePhoneCameraID() {
		// Builds the prefix plus the last 10 digits of the epoch millis, zero-padded; for example,
		// 1712345678901 becomes "NVPCAM2345678901".
		String id = Const.PHONE_CAMERA_ID_PREFIX;
		// IDs made within the same millisecond are identical.
		id += String.format("%010d", Calendar.getInstance().getTimeInMillis()
				% (long) Math.pow(10, 10));
		return id;
	}

	/**
	 * Whether the id is for a phone camera.
	 * 
	 * @param cameraID
	 */
	public static boolean isPhoneCamera(String cameraID) {
		if (cameraID == null)
			return false;
		// Matches the prefix used by makePhoneCameraID.
		return cameraID.startsWith(Const.PHONE_CAMERA_ID_PREFIX);
	}

	/**
	 * Whether the id is for a nvr box.
	 * 
	 * @param cameraID
	 */
	public static boolean isNVRBox(String cameraID) {
		if (cameraID == null)
			return false;
		return cameraID.startsWith(Const.PREID_BOX_1_NVR);
	}

	/**
	 * 取rom的版本号(主版本号x)，例如ver: 02xxxxxxxx1,那么取02 例如ver: 03yyyyzzzzz,那么取03
	 * 
	 * @param romVersion
	 * @return int
	 */
	public static int getCameraRomVerNum(String romVersion) {
		int ret = 0;
		try {
			// Uses the first two characters, e.g. "0212345678901" gives 2; a null, short or
			// non-numeric input gives 0.
			ret = Integer.parseInt(romVersion.substring(0, 2));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 取rom的版本号，格式如下：xxyyyyzzzzz，
	 * 例如ver:02yyyyzzzzz，那么取yyyy(分支号)，例如ver: 03yyyyzzzzz,那么取yyyy
	 * 
	 * @param romVersion
	 * @return int
	 */
	public static int getCameraRomBranchNum(String romVersion) {
		int ret = 0;
		try {
			// Uses characters 2 to 5, e.g. "0212345678901" gives 1234.
			ret = Integer.parseInt(romVersion.substring(2, 6));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 取rom的版本号，格式如下:xxyyyyzzzzz，
	 * 例如ver:02yyyyzzzzz，那么取zzzzz的前四位(编译时间等)，例如ver: 03yyyyzzzzz,那么取zzzzz的前四位
	 * 
	 * @param romVersion
	 * @return int
	 */
	public static int getCameraRomBuildNum(String romVersion) {
		int ret = 0;
		try {
			// Uses characters 6 to 9, which is only the first four of the trailing group.
			ret = Integer.parseInt(romVersion.substring(6, 10));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Combine the branch number and the build number as branch * 10000 + build.
	 * 
	 * @param romVersion
	 * @return long, 0 when the version can not be parsed
	 */
	public static long getCameraRomSubVerNum(String romVersion) {
		long ret = 0;
		try {
			// For example, branch 1234 and build 5678 give 12345678; if either part fails to
			// parse, the result is 0, not a partial value.
			ret += 10000 * Long.parseLong(romVersion.substring(2, 6));
			ret += Long.parseLong(romVersion.substring(6, 10));
		} catch (Exception e) {
			ret = 0;
		}
		return ret;
	}
}
