package com.melsatra.misc;

import com.belvenix.business.CameraMoveDetectInfo;

/**
 * A motion event in the gallery: the event, and the local file its picture is downloaded to.
 */
public class MoveItemDownloadStatus {
    public CameraMoveDetectInfo cmdi;
    /**
     * May hold a path before the file exists; check downloaded before reading it.
     */
    public String localPath;
    /** Whether the picture has been downloaded to localPath. */
    public boolean downloaded;
}
