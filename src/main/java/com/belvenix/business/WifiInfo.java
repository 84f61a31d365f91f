/*
 * Holds one Wi-Fi network's name, security text, signal value and connected flag, stored as given.
 */
package com.belvenix.business;

/**
 * A Wi-Fi network as the camera reports it.
 */
public class WifiInfo {

	private String ssid;
	private String security;
	/**
	 * No scale or range is applied to the signal value here.
	 */
	private int signal;
	private boolean connected;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}


	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
