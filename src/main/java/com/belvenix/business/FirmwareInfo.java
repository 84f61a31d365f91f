/*
 * Holds a camera firmware's version as separate major, minor and revision numbers, with its type
 * and build date text, each filled by its own setter.
 */
package com.belvenix.business;

/**
 * A camera's firmware version, type and build date.
 */
public class FirmwareInfo {

	private int major;
	private int minor;
	private int revision;
	private String type;
	private String date;


	public void setMajor(int major) {
		this.major = major;
	}


	public void setMinor(int minor) {
		this.minor = minor;
	}


	public void setRevision(int revision) {
		this.revision = revision;
	}


	public void setType(String type) {
		this.type = type;
	}


	public void setDate(String date) {
		this.date = date;
	}
}
