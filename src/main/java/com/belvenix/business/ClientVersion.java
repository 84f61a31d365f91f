package com.belvenix.business;

/**
 * The newest client version that the app server offers.
 */
public class ClientVersion {
	/**
	 * Plain public fields; nothing here checks or defaults them.
	 */
	public String UCID;
	public int versionCode;
	public String versionName;
	public int level;
}
