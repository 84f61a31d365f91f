/*
 * Declares an empty class with no fields, no methods and no base packet type.
 */
package com.belvenix.net.packet.camera.resp;

public class CameraSetLocalSettingPkt {
}
