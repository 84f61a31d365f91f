/*
 * Lists the connection modes a camera link can be tagged with.
 */
package com.belvenix.business;

public enum CameraConnectionMode {

	UNKNOWN,
	NAT,
	TRANS,
	LANTCP;

}
