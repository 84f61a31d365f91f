/*
 * Declares what a bound client can do with the service: get, set or create its current
 * CameraPlayer, and obtain the handler that receives the control messages.
 */
package com.melsatra.oneeasypad.android.service;

import android.os.Handler;

import com.melsatra.android.media.CameraPlayer;

public interface BackServiceControlInterf {
	public CameraPlayer getCurrentCameraPlayer();
	public void setCurrentCameraPlayer(CameraPlayer player);
	public CameraPlayer newCameraPlayer();
	public Handler getServiceHandler();
}
